/*
 * Watches a login WebView for the page whose URL carries the Facebook login result, sends the id
 * to Unity, then removes the WebView from its parent and destroys it.
 */
package com.elrero.ellia.android;

import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

public class FacebookWebViewClient extends WebViewClient {
    private static final String TAG = "ElliaNativeLogin";

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (url.startsWith("https://login.studio.example/pbtclientflag")) {
            Log.d(TAG, "URL: " + url);
            String marker = "pbtclientflag?id=";
            // the id runs from the marker up to the '#' fragment
            int idStart = url.indexOf(marker) + marker.length();
            // For a URL ending in pbtclientflag?id=abc#x, the id sent to Unity is abc.
            UnityPlayer.UnitySendMessage("FacebookAuthListenerObject", "OnFacebookAuthSuccessEvent", url.substring(idStart, url.indexOf("#", idStart)));
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }
}
