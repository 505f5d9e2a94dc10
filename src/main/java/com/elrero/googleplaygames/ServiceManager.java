/*
 * Runs Google Play Games sign-in for the native side through one shared instance. Initialize
 * stores the activity, initializes the Play Games SDK and reads the server client id. SignIn then
 * checks authentication, falls back to one interactive sign-in, and on success requests a server
 * auth code. Every outcome goes back through a new JNICall: the auth code on success, or a
 * negative code with a message on failure. Initialize must run before SignIn, which needs the
 * stored activity.
 */
package com.elrero.googleplaygames;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.Task;

public class ServiceManager {
    static ServiceManager manager;
    /**
     * Creates the single instance lazily; later calls return the same object and its state.
     */
    public static ServiceManager getInstance(){
        if(manager == null)
            manager = new ServiceManager();

        return manager;
    }

    boolean initialized = false;

    String serverClientId;

    Activity activity;

    GamesSignInClient gamesSignInClient;

    public void Initialize(Activity activity) {
        this.activity = activity;

        PlayGamesSdk.initialize(activity);
        serverClientId = GetServerClientId(activity);
        initialized = true;
    }

    public void SignIn() {
        if(gamesSignInClient == null)
            gamesSignInClient = PlayGames.getGamesSignInClient(activity);

        gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> CheckAuthenticated(task, true));
    }

    /**
     * canSignIn is true only for the first check made from SignIn. The retry after signIn passes
     * false, so a second failure ends with -200 instead of looping.
     */
    void CheckAuthenticated(Task<AuthenticationResult> task, boolean canSignIn) {
        if(task.isSuccessful() == true && task.getResult().isAuthenticated() == true) {
            if(serverClientId == null || serverClientId.isEmpty() == true) {
                new JNICall().FailedLoginCallback(-201, "Google Play Games server client id is missing");
                return;
            }

            gamesSignInClient.requestServerSideAccess(serverClientId, /* forceRefreshToken= */ false)
                    .addOnCompleteListener(t -> {
                        if (t.isSuccessful() && t.getResult() != null && t.getResult().isEmpty() == false) {
                            String serverAuthCode = t.getResult();
                            Log.d("PlayGames", "received server auth code");
                            new JNICall().SuccessLoginCallback(serverAuthCode);
                        } else {
                            Exception tokenException = t.getException();
                            String tokenFailureMessage = tokenException == null
                                    ? "Failed to request Google Play Games server auth code"
                                    : tokenException.getMessage();
                            // Exceptions may carry a null or empty message, so this fallback
                            // ensures the native side always gets non-empty text.
                            if (tokenFailureMessage == null || tokenFailureMessage.isEmpty() == true) {
                                tokenFailureMessage = "Failed to request Google Play Games server auth code";
                            }

                            new JNICall().FailedLoginCallback(-202, tokenFailureMessage);
                        }
                    });
        }
        else if(canSignIn == true) {
            Log.d("PlayGames", "not authenticated");
            gamesSignInClient.signIn().addOnCompleteListener(t -> CheckAuthenticated(t, false));
        }
        else {
            new JNICall().FailedLoginCallback(-200, "Authentication failed");
        }
    }

    String GetServerClientId(Activity activity) {
        // getIdentifier returns 0 when the app has no default_web_client_id string. The empty
        // result then makes CheckAuthenticated report -201.
        int resourceId = activity.getResources().getIdentifier("default_web_client_id", "string", activity.getPackageName());
        if(resourceId == 0)
            return "";
        return activity.getString(resourceId);
    }
}
