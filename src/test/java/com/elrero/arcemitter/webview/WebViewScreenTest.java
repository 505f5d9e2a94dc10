/*
 * Follows one event screen through its life. The Intent from OpenURL is built into a
 * WebViewManager by hand, because Robolectric records started activities without creating them. A
 * navigation, a SetURL from another thread and Close are then checked against what the WebView's
 * shadow recorded and what il2cpp received.
 */
package com.elrero.arcemitter.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elrero.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebViewScreenTest {
    @Test
    public void openURLShowsTheScreenReportsNavigationsAndCloses() throws InterruptedException {
        Activity game = UnityHost.startGame();
        JNICall.OpenURL(game, 77L, "https://event.studio.example/start");
        Intent intent = shadowOf(game).getNextStartedActivity();
        WebViewManager screen = Robolectric.buildActivity(WebViewManager.class, intent).setup().get();
        WebView webView = screen.findViewById(R.id.library_webview);
        assertEquals("https://event.studio.example/start", shadowOf(webView).getLastLoadedUrl());

        // false means the WebView keeps loading the link itself, and the id 77 given to OpenURL
        // comes back in the message.
        assertFalse(UnityHost.navigate(webView, "https://event.studio.example/page2"));
        assertEquals(Arrays.asList("OnChangedURL(77, https://event.studio.example/page2)"), UnityHost.received("il2cpp"));

        // native code calls SetURL from a thread of its own; the load waits for the main thread
        Thread nativeThread = new Thread(() -> JNICall.SetURL("https://event.studio.example/other"));
        nativeThread.start();
        nativeThread.join();
        // The page is still the first one, because the paused main looper runs the posted load
        // only when it is idled.
        assertEquals("https://event.studio.example/start", shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://event.studio.example/other", shadowOf(webView).getLastLoadedUrl());

        JNICall.Close();
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(webView).wasDestroyCalled());

        // with no screen open, SetURL and Close do nothing
        JNICall.SetURL("https://event.studio.example/late");
        JNICall.Close();
        // The expected about:blank, not the late address, shows that the closed screen's WebView
        // loaded nothing more.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }
}
