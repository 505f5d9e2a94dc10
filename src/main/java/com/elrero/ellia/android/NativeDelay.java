package com.elrero.ellia.android;

import android.content.Context;
import android.media.AudioManager;

import com.unity3d.player.UnityPlayer;

public class NativeDelay {
    /**
     * Stays -1 until a latency read succeeds.
     */
    public static int nativeAudioDelayMs = -1;

    public static void checkNativeAudioDelayMs() {
        AudioManager audioManager = (AudioManager) UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
        try {
            // Called by reflection on a hidden method.
            nativeAudioDelayMs = (Integer) audioManager.getClass().getMethod("getOutputLatency", Integer.TYPE).invoke(audioManager, AudioManager.STREAM_MUSIC);
        } catch (Exception ignored) {
            // keep the previous value when the latency can't be read
        }
    }
}
