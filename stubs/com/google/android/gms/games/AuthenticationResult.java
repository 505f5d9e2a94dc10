package com.google.android.gms.games;

/**
 * Stand-in for Play Games' AuthenticationResult, part of the Play Games sign-in stand-in.
 */
public class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
