package com.elrero.ellia.android;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

public class NativeTwitterLogin {
    public static void startLogin() {
        final Activity activity = UnityPlayer.currentActivity;
        try {
            // The catch only covers posting to the UI thread; errors inside the lambda happen
            // later and don't reach it.
            activity.runOnUiThread(() -> openLoginPage(activity, new TwitterWebViewClient(), "https://login.studio.example/twitter"));
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("TwitterAuthListenerObject", "OnTwitterAuthFailedEvent", e.getMessage());
        }
    }

    /**
     * Opens url in a new WebView over the whole activity; client ends the login when its page
     * finishes. Runs on the UI thread.
     */
    static void openLoginPage(Activity activity, WebViewClient client, String url) {
        WebView webView = new WebView(activity);
        // The login page covers the whole activity.
        activity.addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(client);
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(url);
    }
}
