/*
 * call finds a method by its name and argument count, matching each argument against the boxed
 * parameter type, and job prints the lines logged under the Unity and il2cpp tags since the
 * previous job, through the shared printed cursor. The single test runs the jobs in a fixed order
 * on the one activity from UnityHost.startGame. Later jobs read views that earlier jobs left over
 * the game, so reordering them changes what topView returns. Nothing is asserted: a missing class
 * or method fails the run through call, and a wrong result only shows in the printed lines.
 */
package com.elrero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Plays Unity's part: starts every job of the plug-ins as Unity does, by reflection as JNI does,
 * plays the device's and the web pages' part, and prints what Unity and il2cpp received.
 * Run it with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    /**
     * Index of the first ShadowLog item not printed yet; it only grows, so each job prints just
     * the lines logged after the previous job.
     */
    private int printed;

    /** Calls the method that fits the arguments, as JNI or AndroidJavaClass calls it. */
    private static Object call(Object target, String method, Object... args) throws Exception {
        // A String target names a class and selects its static methods, invoked with a null
        // receiver; any other target is an instance whose own class is searched.
        // getDeclaredMethods skips inherited methods, so a method that only a superclass declares
        // ends in NoSuchMethodException.
        Class<?> type = target instanceof String ? Class.forName((String) target) : target.getClass();
        for (Method candidate : type.getDeclaredMethods()) {
            Class<?>[] parameters = candidate.getParameterTypes();
            boolean fits = candidate.getName().equals(method) && parameters.length == args.length;
            for (int i = 0; fits && i < args.length; i++) {
                // wrap turns a primitive parameter type into its box, so an autoboxed argument
                // fits: Integer 300 fits Vibrate's int, and 9L fits a long. A null argument never
                // fits, because isInstance(null) is false, and when two overloads fit, the first
                // in getDeclaredMethods order wins.
                fits = MethodType.methodType(parameters[i]).wrap().returnType().isInstance(args[i]);
            }
            if (fits) {
                // Lets methods that are not public be invoked too.
                candidate.setAccessible(true);
                // An exception thrown by the invoked method arrives wrapped in
                // InvocationTargetException and ends the test.
                return candidate.invoke(target instanceof String ? null : target, args);
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + method);
    }

    private void job(String name) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        System.out.println("== " + name);
        // The loop leaves printed at logs.size(), so the next job continues from there; lines
        // under other tags are skipped but still counted past.
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            if (item.tag.equals("Unity") || item.tag.equals("il2cpp")) {
                System.out.println("   " + item.tag + " received " + item.msg);
            }
        }
    }

    @Test
    public void playEveryJob() throws Exception {
        Activity activity = UnityHost.startGame();

        call("com.elrero.ellia.android.NativeTouch", "registerTouchListener");
        UnityHost.touch(activity, MotionEvent.ACTION_DOWN, 40, 60);
        UnityHost.touch(activity, MotionEvent.ACTION_MOVE, 45, 80);
        UnityHost.touch(activity, MotionEvent.ACTION_UP, 45, 80);
        job("1 touch forwarding");

        call("com.elrero.ellia.android.NativeTwitterLogin", "startLogin");
        // The login view is taken as the last child over the game; a user_id address is the page
        // that ElliaJobsTest expects to send the id.
        UnityHost.finishPage((WebView) UnityHost.topView(activity), "https://login.studio.example/twitter?user_id=1001");
        // the Twitter login sends from a thread of its own
        Thread.sleep(200);
        // If the send takes longer than the 200 ms wait, this job prints nothing and the line
        // shows up under a later job.
        job("2 Twitter login");

        call("com.elrero.ellia.android.NativeFacebookLogin", "startLogin");
        // ElliaJobsTest expects only 2002, without the #_=_ fragment, to reach Unity.
        UnityHost.finishPage((WebView) UnityHost.topView(activity), "https://login.studio.example/pbtclientflag?id=2002#_=_");
        job("3 Facebook login");

        call("com.elrero.ellia.android.NativeAudio", "test");
        // Only the number of ElliaNativeAudio lines is shown, because job prints just the Unity
        // and il2cpp tags.
        job("4 app folder log: " + ShadowLog.getLogsForTag("ElliaNativeAudio").size() + " lines under ElliaNativeAudio");

        Class<?> nativeDelay = Class.forName("com.elrero.ellia.android.NativeDelay");
        call(nativeDelay.getName(), "checkNativeAudioDelayMs");
        // nativeAudioDelayMs is a static field, so it is read with get(null) after the check.
        job("5 audio output latency: nativeAudioDelayMs = " + nativeDelay.getField("nativeAudioDelayMs").get(null));

        // NativeWebView is driven through an instance from its public no-argument constructor,
        // while the other entry points are static.
        Object nativeWebView = Class.forName("com.example.nativefunction.NativeWebView").getConstructor().newInstance();
        call(nativeWebView, "CreateAndShow", "https://news.studio.example/notice");
        // The overlay's WebView is child 0 of the container that was added over the game last.
        UnityHost.finishPage((WebView) ((ViewGroup) UnityHost.topView(activity)).getChildAt(0), "https://news.studio.example/notice");
        call(nativeWebView, "Close");
        job("6 in-game web overlay");

        call("com.example.nativefunction.NativeWebView", "ToastMessage");
        job("7 toast: " + ShadowToast.getTextOfLatestToast());

        call("com.example.nativefunction.Vibration", "Vibrate", 300);
        job("8 vibration: " + shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() + " ms");

        String webViewJni = "com.elrero.arcemitter.webview.JNICall";
        // OpenURL starts another activity instead of adding a view; Robolectric only records the
        // Intent, so the screen is built from the class the Intent names.
        call(webViewJni, "OpenURL", activity, 9L, "https://event.studio.example/start");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // setup runs the activity through create, start and resume, so the screen's views exist
        // before findViewById.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        WebView webView = screen.findViewById(com.elrero.arcemitter.webview.R.id.library_webview);
        // WebViewScreenTest expects this followed link to reach il2cpp as OnChangedURL with the id
        // 9 that was passed to OpenURL.
        UnityHost.navigate(webView, "https://event.studio.example/page2");
        call(webViewJni, "SetURL", "https://event.studio.example/other");
        call(webViewJni, "Close");
        job("9 web view screen: finishing = " + screen.isFinishing());

        call("com.elrero.googleplaygames.JNICall", "Login", activity);
        job("10 Play Games login");

        // the products that the game's store catalogue lists
        BillingClient.addOneTimeProduct("gem_100", "₩1,200");
        BillingClient.addOneTimeProduct("gem_500", "₩5,500");
        String iap = "com.elrero.inapppurchase.IAPJNICall";
        call(iap, "Initialize", activity);
        call(iap, "RequestProductInfo", "gem_100");
        // The cast to Object passes the String array as one argument instead of spreading it over
        // call's varargs.
        call(iap, "RequestProductInfo", (Object) new String[] {"gem_100", "gem_500"});
        job("11 product prices");
        // No flow outcome was set, so this flow takes the store's default outcome.
        call(iap, "PurchaseProduct", "gem_100");
        job("12 purchase (the store answers unpaid: the player cancels)");
        call(iap, "CheckPending");
        job("13 unfinished purchases");
        call(iap, "CompletePurchase", "unknown-token");
        List<String> iapLog = UnityHost.received("IAP");
        // An unknown token sends nothing to il2cpp, so the last IAP log line is shown instead; get
        // throws if nothing was logged under IAP.
        job("14 finishing a purchase: " + iapLog.get(iapLog.size() - 1));
    }
}
