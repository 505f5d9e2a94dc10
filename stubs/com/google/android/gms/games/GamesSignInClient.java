package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for the Play Games sign-in service. The device's player is signed out at first; an
 * interactive sign-in signs the player in, and each server auth code is made anew for the client
 * id that it is asked for. Only a test's own call makes the player decline or the code request
 * fail.
 */
public class GamesSignInClient {
    private static boolean signedIn;
    private static boolean playerDeclines;
    private static Exception serverSideAccessFailure;

    /** Test control: signs the player out and clears the other test controls. */
    public static void signOut() {
        signedIn = false;
        playerDeclines = false;
        serverSideAccessFailure = null;
    }

    /** Test control: the player declines every interactive sign-in. */
    public static void setPlayerDeclines(boolean declines) {
        playerDeclines = declines;
    }

    /** Test control: every server auth code request fails with this exception. */
    public static void setServerSideAccessFailure(Exception failure) {
        serverSideAccessFailure = failure;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return new Task<>(new AuthenticationResult(signedIn), null);
    }

    /**
     * Completes at once without showing any sign-in UI.
     */
    public Task<AuthenticationResult> signIn() {
        if (!playerDeclines) {
            signedIn = true;
        }
        return new Task<>(new AuthenticationResult(signedIn), null);
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (!signedIn) {
            return new Task<>(null, new IllegalStateException("the player is not signed in"));
        }
        if (serverSideAccessFailure != null) {
            return new Task<>(null, serverSideAccessFailure);
        }
        // A name-based UUID of the client id, then a random UUID, not a server-issued code;
        // forceRefreshToken is ignored.
        return new Task<>(UUID.nameUUIDFromBytes(serverClientId.getBytes()) + "/" + UUID.randomUUID(), null);
    }
}
