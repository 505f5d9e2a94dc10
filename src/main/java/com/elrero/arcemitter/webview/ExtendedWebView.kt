/*
 * Reports each URL the WebView is about to navigate to through a callback, without stopping the
 * load.
 */
package com.elrero.arcemitter.webview

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class ExtendedWebView(private val onChangedUrl: (String) -> Unit) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request skips the callback, and loading still goes ahead.
        request?.let {
            val newUrl = it.url.toString()
            onChangedUrl.invoke(newUrl)
        }

        return false
    }
}
