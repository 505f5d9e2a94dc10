/*
 * Lets native code open, retarget and close a WebView through WebViewManager, and sends each URL
 * change back to native code with the caller's handle.
 */
package com.elrero.arcemitter.webview;

import android.app.Activity;

import kotlin.Unit;

public class JNICall {
    static void OpenURL(Activity activity, long handle, String url) {
        WebViewManager.Companion.start(activity, url, changedUrl -> {
            OnChangedURL(handle, changedUrl);
            return Unit.INSTANCE;
        });
    }

    static void SetURL(String url) {
        WebViewManager.Companion.setURL(url);
    }

    static void Close() {
        WebViewManager.Companion.close();
    }

    public static native void OnChangedURL(long handle, String url);
}
