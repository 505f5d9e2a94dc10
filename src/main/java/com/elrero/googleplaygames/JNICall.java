/*
 * Entry point from native code for Play Games login. Login initializes the shared ServiceManager
 * once, then starts sign-in, and the results come back through the two native callbacks.
 */
package com.elrero.googleplaygames;

import android.app.Activity;

public class JNICall {
    static{
        System.loadLibrary("il2cpp");
    }

    static void Login(Activity activity) {
        if(ServiceManager.getInstance().initialized == false) {
            ServiceManager.getInstance().Initialize(activity);
        }

        ServiceManager.getInstance().SignIn();
    }

    public native void SuccessLoginCallback(String code);
    public native void FailedLoginCallback(int code, String message);
}
