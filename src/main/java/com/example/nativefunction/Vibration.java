/*
 * Runs one-shot vibrations of a given length at default strength, caching the Vibrator service in
 * a static field shared by all calls.
 */
package com.example.nativefunction;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

public class Vibration {
    static Vibrator vibrator = null;

    public static void Vibrate(int milliseconds) {
        // Looked up from Unity's current activity on the first call only.
        if(vibrator == null)
            vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);

        // milliseconds must be positive or createOneShot throws.
        VibrationEffect vibrationEffect = VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
        vibrator.vibrate(vibrationEffect);
    }
}
