/*
 * Watches a login WebView for the Twitter callback URL, sends everything after ?user_id= to Unity
 * as the user id, then removes the WebView from its parent and destroys it.
 */
package com.elrero.ellia.android;

import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

public class TwitterWebViewClient extends WebViewClient {
    private static final String TAG = "ElliaNativeLogin";

    @Override
    public void onPageFinished(final WebView webView, String url) {
        if (url.startsWith("https://login.studio.example/twitter?user_id=")) {
            // The message is sent from a new thread while the teardown below goes ahead at once on
            // the calling thread; any exception while extracting or sending is reported to Unity
            // as a failure.
            new Thread(() -> {
                try {
                    String marker = "?user_id=";
                    int idStart = url.indexOf(marker) + marker.length();
                    String userId = url.substring(idStart);
                    Log.d(TAG, "[WebView] userId: " + userId);
                    UnityPlayer.UnitySendMessage("TwitterAuthListenerObject", "OnTwitterAuthSuccessEvent", userId);
                } catch (Exception e) {
                    UnityPlayer.UnitySendMessage("TwitterAuthListenerObject", "OnTwitterAuthFailedEvent", e.getMessage());
                }
            }).start();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }
}
