package com.elrero.googleplaygames;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native il2cpp side behind JNICall: a Robolectric shadow that stands in
 * for loading libil2cpp and records each native callback as one log line under the tag "il2cpp".
 */
@Implements(value = JNICall.class, isInAndroidSdk = false)
public class Il2cppJNICall {
    /**
     * Robolectric runs this empty body in place of JNICall's whole static initializer, so none of
     * its static setup runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void SuccessLoginCallback(String code) {
        Log.i("il2cpp", "SuccessLoginCallback(" + code + ")");
    }

    @Implementation
    protected void FailedLoginCallback(int code, String message) {
        Log.i("il2cpp", "FailedLoginCallback(" + code + ", " + message + ")");
    }
}
