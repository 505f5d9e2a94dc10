package com.elrero;

import android.app.Activity;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Unity's part in tests and in the example: the game's activity, and what Unity and il2cpp received.
 */
public final class UnityHost {
    private UnityHost() {
    }

    /** Builds the game's activity with its view as content and makes it Unity's current activity. */
    public static Activity startGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new View(activity));
        UnityPlayer.currentActivity = activity;
        return activity;
    }

    /** The messages that Unity ("Unity") or the native side ("il2cpp") received, in order. */
    public static List<String> received(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
