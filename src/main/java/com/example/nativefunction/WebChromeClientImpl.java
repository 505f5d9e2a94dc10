/*
 * Keeps the activity it is given but overrides nothing, so WebView uses default chrome behaviour.
 */
package com.example.nativefunction;

import android.app.Activity;
import android.webkit.WebChromeClient;

class WebChromeClientImpl extends WebChromeClient {

    private Activity activity = null;

    public WebChromeClientImpl(Activity _activity) {
        activity = _activity;
    }

}
