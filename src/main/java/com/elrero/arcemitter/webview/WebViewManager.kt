package com.elrero.arcemitter.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

class WebViewManager : AppCompatActivity()
{
    var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // Set before anything else so the static setURL and close can reach this activity as soon
        // as it exists.
        instance = this
        super.onCreate(savedInstanceState)

        setContentView(R.layout.webview_layout)

        if(this.webView == null)
        {
            this.webView = findViewById<WebView>(R.id.library_webview)
            this.webView!!.webViewClient = ExtendedWebView(onChangedUrl = { url -> this.onChangedUrl(url)})

            this.webView!!.settings.javaScriptEnabled = true
            // A screen closed before paused the timers of every WebView in the process.
            this.webView!!.resumeTimers()
            // A missing "url" extra falls back to a blank page.
            var url = this.intent.getStringExtra("url") ?: "about:blank"
            this.webView!!.loadUrl(url)

            Log.d("webview", "oncreate")
        }
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle)
    {
        super.onRestoreInstanceState(savedInstanceState)
        webView?.restoreState(savedInstanceState)
    }



    fun setURL(url: String)
    {
        this.webView!!.loadUrl(url)
    }

    private fun onChangedUrl(url: String)
    {
        webViewListener.invoke(url)
    }


    override fun onDestroy()
    {
        destroyWebView()
        // Cleared only if it still points here, because a newer activity may already have replaced
        // it.
        if(instance == this)
        {
            instance = null
        }
        super.onDestroy()
    }

    /* Releases the WebView and its resources. */
    private fun destroyWebView() {

        webView?.clearHistory()

        // NOTE: passing true also clears the disk cache.

        // Probably not a great idea to pass true if you have other WebViews still alive.
        webView?.clearCache(true)

        // Loading a blank page ensures that the WebView isn't doing anything when you destroy it.
        webView?.loadUrl("about:blank")
        webView?.onPause()
        webView?.removeAllViews()
        webView?.destroyDrawingCache() // NOTE: This pauses JavaScript execution for ALL WebViews,
        // do not use if you have other WebViews still alive.
        // If you create another WebView after calling this,
        // make sure to call resumeTimers() on it.
        webView?.pauseTimers()
        webView?.destroy()

        // Nulling makes a second call a no-op; close runs this, then finish triggers onDestroy,
        // which runs it again.
        webView = null
    }

    companion object
    {
        private var instance: WebViewManager? = null
        private lateinit var webViewListener: ((String) -> Unit)

        fun start(activity: Activity, url: String, onChangedUrl: ((String) -> Unit))
        {
            Log.d("webview", "start")
            // Kept statically because an Intent extra cannot carry a lambda; each start replaces
            // the previous listener.
            this.webViewListener = onChangedUrl
            activity.startActivity(Intent(activity, WebViewManager::class.java).apply { putExtra("url", url) })
        }


        fun setURL(url: String)
        {
            // Does nothing when no activity is alive. WebView calls must run on the main thread, and
            // native code may call this from its own.
            instance?.runOnUiThread { instance?.setURL(url) }
        }

        fun close()
        {
            instance?.let {
                // WebView calls must run on the main thread, and close may be called from any
                // thread.
                it.runOnUiThread {
                    it.destroyWebView()
                    it.finish()

                    if(instance == it)
                        instance = null
                }
            }
        }
    }
}
