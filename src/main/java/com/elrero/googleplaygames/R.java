package com.elrero.googleplaygames;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int game_services_project_id = 2131623997;
    }
}
