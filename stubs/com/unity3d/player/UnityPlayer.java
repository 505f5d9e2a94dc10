package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine, the host that loads these plug-ins. It holds the game's activity
 * and records each message sent to a GameObject as one log line under the tag "Unity".
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Logs only; no GameObject receives the message here.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
