package com.google.android.gms.games;

import android.content.Context;

/**
 * Stand-in for Play Games' PlayGamesSdk, part of the Play Games sign-in stand-in: the SDK must be
 * initialised before a sign-in client is handed out.
 */
public final class PlayGamesSdk {
    static boolean initialized;

    private PlayGamesSdk() {
    }

    /**
     * The context is ignored.
     */
    public static void initialize(Context context) {
        initialized = true;
    }
}
