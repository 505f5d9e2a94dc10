package com.elrero.arcemitter.webview;

public final class R {
    private R() {
    }

    public static final class id {
        public static int library_webview = 2131230821;

        private id() {
        }
    }

    public static final class layout {
        public static int webview_layout = 2131427372;

        private layout() {
        }
    }
}
