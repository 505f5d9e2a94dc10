/*
 * Checks the ellia plug-ins against a fresh game activity for each test. Touches are fed to the
 * game's view and read back from the Unity log, login pages are finished through their
 * WebViewClient, and the audio checks read the log and a static field.
 */
package com.elrero.ellia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elrero.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The qualifiers make the screen 800 pixels high at the default density, the height that touch y
 * values are flipped against: 800 - 100 = 700.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class ElliaJobsTest {
    private Activity activity;

    @Before
    public void startGame() {
        activity = UnityHost.startGame();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** The touch messages without their leading time. */
    private List<String> touchesReceived() {
        // Cuts the number after OnTouchEvent( so the expectations don't depend on event time:
        // OnTouchEvent(123,50,700,0,begin) becomes (50,700,0,begin).
        return UnityHost.received("Unity").stream()
                .map(message -> message.replaceFirst("TouchListenerObject\\.OnTouchEvent\\(\\d+,", "("))
                .collect(Collectors.toList());
    }

    @Test
    public void touchesReachUnityFlippedAgainstTheScreenHeightAndUnchangedMovesAreDropped() {
        NativeTouch.registerTouchListener();

        UnityHost.touch(activity, MotionEvent.ACTION_DOWN, 50, 100);
        UnityHost.touch(activity, MotionEvent.ACTION_MOVE, 50, 100);
        UnityHost.touch(activity, MotionEvent.ACTION_MOVE, 60, 120);
        UnityHost.touch(activity, MotionEvent.ACTION_UP, 60, 120);

        // The move to the unchanged 50,100 is expected to send nothing, and y 120 gives 800 - 120
        // = 680.
        assertEquals(Arrays.asList("(50,700,0,begin)", "(60,680,0,moved)", "(60,680,0,ended)"), touchesReceived());
    }

    @Test
    public void aSecondFingerBeginsAndEndsWhileTheFirstStaysDown() {
        NativeTouch.registerTouchListener();
        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP name
        // the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        UnityHost.touch(activity, MotionEvent.ACTION_DOWN, 10, 20);
        UnityHost.touch(activity, MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40);
        UnityHost.touch(activity, MotionEvent.ACTION_POINTER_UP | second, 10, 20, 30, 40);
        UnityHost.touch(activity, MotionEvent.ACTION_UP, 10, 20);

        // The second finger keeps id 1 and y 800 - 40 = 760, while the first finger sends only on
        // DOWN and UP.
        assertEquals(Arrays.asList("(10,780,0,begin)", "(30,760,1,begin)", "(30,760,1,ended)", "(10,780,0,ended)"),
                touchesReceived());
    }

    @Test
    public void twitterLoginSendsTheUserIdOnlyFromItsUserIdPage() throws InterruptedException {
        NativeTwitterLogin.startLogin();
        WebView webView = (WebView) UnityHost.topView(activity);
        assertEquals("https://login.studio.example/twitter", shadowOf(webView).getLastLoadedUrl());

        UnityHost.finishPage(webView, "https://login.studio.example/twitter/authorize");
        // Any other address leaves the login view attached over the game.
        assertSame(content(), webView.getParent());

        UnityHost.finishPage(webView, "https://login.studio.example/twitter?user_id=1234");
        assertNull(webView.getParent());
        // the message is sent from a thread of its own
        for (int wait = 0; wait < 100 && UnityHost.received("Unity").isEmpty(); wait++) {
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("TwitterAuthListenerObject.OnTwitterAuthSuccessEvent(1234)"), UnityHost.received("Unity"));
    }

    @Test
    public void facebookLoginSendsTheIdBeforeTheFragmentOnlyFromTheFlagPage() {
        NativeFacebookLogin.startLogin();
        WebView webView = (WebView) UnityHost.topView(activity);
        assertEquals("https://login.studio.example/facebook", shadowOf(webView).getLastLoadedUrl());

        UnityHost.finishPage(webView, "https://login.studio.example/facebook/dialog");
        assertSame(content(), webView.getParent());
        assertEquals(0, UnityHost.received("Unity").size());

        // Only 5678 is expected to reach Unity, without the #_=_ fragment.
        UnityHost.finishPage(webView, "https://login.studio.example/pbtclientflag?id=5678#_=_");
        assertNull(webView.getParent());
        assertEquals(Arrays.asList("FacebookAuthListenerObject.OnFacebookAuthSuccessEvent(5678)"), UnityHost.received("Unity"));
    }

    @Test
    public void appFolderLogEndsWithTheDataFilesAndNoBackupPaths() {
        NativeAudio.test();

        List<String> logged = UnityHost.received(NativeAudio.Tag);
        // Seven lines are expected, and only the last three, indexes 4 to 6, are fixed: the data,
        // files and no-backup folders, in that order.
        assertEquals(7, logged.size());
        assertEquals(Arrays.asList(activity.getDataDir().getAbsolutePath(), activity.getFilesDir().getAbsolutePath(),
                activity.getNoBackupFilesDir().getAbsolutePath()), logged.subList(4, 7));
    }

    @Test
    public void audioDelayTakesTheLatencyTheAudioManagerReports() {
        // Set to -1 first, so a check that writes nothing fails the 0 expected below.
        NativeDelay.nativeAudioDelayMs = -1;
        NativeDelay.checkNativeAudioDelayMs();
        // Robolectric's audio system reports an output latency of 0 ms
        assertEquals(0, NativeDelay.nativeAudioDelayMs);
    }
}
