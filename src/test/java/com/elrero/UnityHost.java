/*
 * Gives the tests and the example the host side under Robolectric. startGame has to run before any
 * plug-in call, because it sets UnityPlayer.currentActivity, the activity the plug-ins read.
 * touch, finishPage and navigate feed events straight into the game's view or a WebView's client
 * without loading anything, and received reads the tagged ShadowLog lines back.
 */
package com.elrero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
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
        // This plain View becomes content's first child: the game's view that touch targets and
        // that later overlays stack above.
        activity.setContentView(new View(activity));
        UnityPlayer.currentActivity = activity;
        return activity;
    }

    /** The device's part: one touch on the game's view, with x, y of each finger down (ids 0, 1, ...). */
    public static void touch(Activity activity, int action, float... xy) {
        // Each pair of floats makes one pointer, and an odd last value is dropped by the integer
        // division: 5 values give 2 pointers.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int index = 0; index < properties.length; index++) {
            properties[index] = new MotionEvent.PointerProperties();
            properties[index].id = index;
            coords[index] = new MotionEvent.PointerCoords();
            coords[index].x = xy[2 * index];
            coords[index].y = xy[2 * index + 1];
        }
        long now = SystemClock.uptimeMillis();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The event goes to the first child directly, not through the activity, so only listeners
        // on the game's view see it. Down time and event time are both now, and precision 1 keeps
        // the coordinates unscaled.
        content.getChildAt(0).dispatchTouchEvent(
                MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The view that was added over the game last. */
    public static View topView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With nothing added over the game this is the game's own view; an empty content gives
        // getChildAt(-1), which is null.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** The web page's part: webView finished loading url. */
    public static void finishPage(WebView webView, String url) {
        // Calls the client's callback directly, so the url does not have to be one the WebView
        // loaded.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    /** The web page's part: a link on it navigates to url; gives whether the client took over the load. */
    public static boolean navigate(WebView webView, String url) {
        // WebResourceRequest is an interface, so a dynamic proxy builds it, and every method of it
        // returns the parsed Uri. A client that calls, for example, isForMainFrame fails, since a
        // Uri can't be returned as a boolean.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
    }

    /** The messages that Unity ("Unity") or the native side ("il2cpp") received, in order. */
    public static List<String> received(String tag) {
        // Keeps only the message text, in log order, for everything logged in the test so far.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
