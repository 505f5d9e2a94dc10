/*
 * Starts the Facebook login by passing Unity's current activity, a FacebookWebViewClient and the
 * login address to NativeTwitterLogin.openLoginPage on the UI thread.
 */
package com.elrero.ellia.android;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class NativeFacebookLogin {
    public static void startLogin() {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(() -> NativeTwitterLogin.openLoginPage(activity, new FacebookWebViewClient(), "https://login.studio.example/facebook"));
    }
}
