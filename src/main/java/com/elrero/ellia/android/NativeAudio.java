/*
 * Logs storage details for the current Unity activity: first the entry names in its data,
 * no-backup and files directories, then each directory's absolute path.
 */
package com.elrero.ellia.android;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NativeAudio {
    public static final String Tag = "ElliaNativeAudio";

    public static void test() {
        Activity activity = UnityPlayer.currentActivity;
        // list() gives bare entry names, not paths, and these are joined with commas into one log
        // line per directory.
        String dataDirEntries = String.join(",", activity.getDataDir().list());
        Log.d(Tag, "[DIRS] " + dataDirEntries);
        String noBackupEntries = String.join(",", activity.getNoBackupFilesDir().list());
        Log.d(Tag, "[DIRS] " + noBackupEntries);
        String filesDirEntries = String.join(",", activity.getFilesDir().list());
        Log.d(Tag, "[DIRS] " + filesDirEntries);
        Log.d(Tag, "");
        Log.d(Tag, activity.getDataDir().getAbsolutePath());
        Log.d(Tag, activity.getFilesDir().getAbsolutePath());
        Log.d(Tag, activity.getNoBackupFilesDir().getAbsolutePath());
    }
}
