/*
 * Shows a web page over the running Unity activity. CreateAndShow puts a WebView and a close
 * button into a full-screen FrameLayout on top of the activity's content and loads the URL. Close
 * empties that container and detaches it. The layout field is the state shared by both calls, so
 * Close relies on CreateAndShow having run first.
 */
package com.example.nativefunction;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class NativeWebView {
    FrameLayout layout = null;

    public void CreateAndShow(String url){
        Activity unityActivity = UnityPlayer.currentActivity;

        WebView webview = new WebView(unityActivity);

        // The container is reused only while it is still attached to the content view; after Close
        // detaches it, its parent is null, so a fresh one is built and added.
        if(layout == null || layout.getParent() != unityActivity.findViewById(android.R.id.content)){
            layout = new FrameLayout(unityActivity);

            unityActivity.addContentView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);
        }

        // The WebView fills the container minus a 30-pixel margin on every side.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
        params.setMargins(30,30,30,30);
        layout.addView(webview, params);

        //close버튼 생성
        ImageButton btn = new ImageButton(unityActivity);

        FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        btn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        btn.setLayoutParams(closeBtnParams);
        // The content view is laid out already; a new container is not, and its width is still 0.
        btn.setTranslationX(unityActivity.findViewById(android.R.id.content).getWidth() - 100);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Close();
            }
        });

        // The button is added after the WebView, so FrameLayout draws it on top of the page.
        layout.addView(btn);

        WebSettings webSettings = webview.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webview.setWebViewClient(new WebViewClientImpl(unityActivity));
        webview.setWebChromeClient(new WebChromeClientImpl(unityActivity));

        webview.loadUrl(url);
    }

    /**
     * Removing all children drops the WebView and the button, then detaching the container makes
     * the next CreateAndShow build a new one.
     */
    public void Close(){
        layout.removeAllViews();

        if(layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
    }

    /**
     * Static, so it needs no NativeWebView instance, and it always shows the same fixed text.
     */
    public static void ToastMessage(){
        Toast.makeText(UnityPlayer.currentActivity, "메시지", Toast.LENGTH_LONG).show();
    }
}
