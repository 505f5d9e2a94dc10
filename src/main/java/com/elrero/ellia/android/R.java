package com.elrero.ellia.android;

public final class R {
    private R() {
    }
}
