package com.elrero.arcemitter.webview;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native il2cpp side behind JNICall: a Robolectric shadow that records
 * each native callback as one log line under the tag "il2cpp".
 */
@Implements(value = JNICall.class, isInAndroidSdk = false)
public class Il2cppJNICall {
    @Implementation
    protected static void OnChangedURL(long handle, String url) {
        Log.i("il2cpp", "OnChangedURL(" + handle + ", " + url + ")");
    }
}
