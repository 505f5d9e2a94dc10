/*
 * Checks NativeWebView's overlay, its toast and Vibration against a fresh game activity for each
 * test. The overlay container is read through its layout field, with the WebView as child 0 and
 * the close button as child 1. Page finishes are read back from the Unity log and the device
 * effects from Robolectric's shadows.
 */
package com.example.nativefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elrero.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeFunctionTest {
    private Activity activity;

    @Before
    public void startGame() {
        activity = UnityHost.startGame();
    }

    @Test
    public void overlayReportsFinishedPagesAndClosesWithItsButton() {
        NativeWebView nativeWebView = new NativeWebView();
        nativeWebView.CreateAndShow("https://news.studio.example/notice");
        FrameLayout layout = nativeWebView.layout;
        assertSame(activity.findViewById(android.R.id.content), layout.getParent());
        WebView webView = (WebView) layout.getChildAt(0);
        assertEquals("https://news.studio.example/notice", shadowOf(webView).getLastLoadedUrl());

        UnityHost.finishPage(webView, "https://news.studio.example/notice");
        assertEquals(Arrays.asList("NativeFunction.OnPageFinishedFromNative(https://news.studio.example/notice)"),
                UnityHost.received("Unity"));

        // the close button stands 100 pixels left of the right edge, though the new container is not laid out yet
        View content = activity.findViewById(android.R.id.content);
        // A float delta of 0 makes this an exact comparison of the button's translationX.
        assertEquals(content.getWidth() - 100, layout.getChildAt(1).getTranslationX(), 0);

        // Clicking is expected to detach the container and remove all its children.
        layout.getChildAt(1).performClick();
        assertNull(layout.getParent());
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void createAndShowReusesAnOpenContainerAndBuildsANewOneAfterClose() {
        NativeWebView nativeWebView = new NativeWebView();
        nativeWebView.CreateAndShow("https://news.studio.example/a");
        FrameLayout first = nativeWebView.layout;
        nativeWebView.CreateAndShow("https://news.studio.example/b");
        assertSame(first, nativeWebView.layout);
        // The open container is reused, and the second call adds to it: two children for each call
        // make 4.
        assertEquals(4, first.getChildCount());

        nativeWebView.Close();
        // After Close the next call is expected to build a new container and attach it.
        nativeWebView.CreateAndShow("https://news.studio.example/c");
        assertNotSame(first, nativeWebView.layout);
        assertSame(activity.findViewById(android.R.id.content), nativeWebView.layout.getParent());
    }

    @Test
    public void toastShowsTheMessage() {
        NativeWebView.ToastMessage();
        assertEquals("메시지", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vibrateVibratesOnceForTheGivenTime() {
        // vibrator is static and would otherwise keep a value from an earlier test.
        Vibration.vibrator = null;
        Vibration.Vibrate(120);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // getMilliseconds gives the duration of the last vibrate call.
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
    }
}
