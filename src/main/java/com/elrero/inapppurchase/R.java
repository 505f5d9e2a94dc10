package com.elrero.inapppurchase;

public final class R {
    private R() {
    }
}
