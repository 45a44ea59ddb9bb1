/*
 * A frame that holds a full-size WebView with a thin horizontal ProgressBar over its top edge. The
 * WebChromeClient set in init copies each load-progress value to the bar and hides the bar at 100,
 * and loadUrl shows the bar again before each load. Callers reach the WebView through webView or
 * the forwarding methods, and destroy detaches the WebView before freeing it.
 */
package com.obdevel.common.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A WebView with a thin progress bar along its top edge: the bar follows the page's load progress
 * and hides at 100. JavaScript and DOM storage are on for the H5 pages.
 */
class WebProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val webView: WebView = WebView(context)

    private val progressBar: ProgressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        // Added first, so the progress bar added after it draws on top.
        addView(webView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        progressBar.max = 100
        progressBar.progressDrawable?.setTint(Color.parseColor("#F14849"))
        // The height converts 3 dp to pixels: at density 2.0 the bar is 6 px tall.
        addView(progressBar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (3 * resources.displayMetrics.density).toInt()))
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progressBar.progress = newProgress
                // Any value below 100 makes the bar visible, so a navigation that reports progress
                // again brings the bar back.
                progressBar.visibility = if (newProgress >= 100) GONE else VISIBLE
            }
        }
    }

    fun setWebViewClient(client: WebViewClient) {
        webView.webViewClient = client
    }

    fun loadUrl(url: String) {
        // Made visible before loading, because the bar is still gone after the previous page
        // reached 100.
        progressBar.visibility = VISIBLE
        webView.loadUrl(url)
    }

    fun canGoBack(): Boolean = webView.canGoBack()

    fun goBack() {
        webView.goBack()
    }

    fun destroy() {
        removeView(webView)
        webView.destroy()
    }
}
