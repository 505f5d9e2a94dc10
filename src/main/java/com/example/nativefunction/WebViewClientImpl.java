/*
 * Tells Unity about each finished page load and keeps link navigation inside the WebView.
 */
package com.example.nativefunction;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

public class WebViewClientImpl extends WebViewClient {
    private Activity activity = null;

    public WebViewClientImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Delivers the loaded URL to the OnPageFinishedFromNative method on the Unity GameObject
        // named NativeFunction.
        UnityPlayer.UnitySendMessage("NativeFunction","OnPageFinishedFromNative", url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false; //링크는 이 WebView 안에서 그대로 로드
    }

}
