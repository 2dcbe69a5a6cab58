/*
 * Hosts a WebView that opens every link inside itself, sends the player's user agent, and steps
 * back through its history on the back key. A caller attaches a progress bar with
 * setupProgressbar, which makes it visible, and the client hides it again when each page finishes.
 * setUrlToLoad then turns on wide viewport, overview mode and zoom controls before it starts the
 * load.
 */
package app.webview

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.widget.ContentLoadingProgressBar
import app.norvator.tv.norvator.ExApplication
import app.playback.PlayerMediaFactory

class WebPageView(context: Context) : WebView(context) {
    var progressBar: ContentLoadingProgressBar? = null // used for showing progress of loading pages.

    init {
        ExApplication.component.inject(this)
        initWebView()
    }

    @Suppress("DEPRECATION")
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        settings.userAgentString = PlayerMediaFactory.buildUserAgent(context)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true

        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar?.visibility = View.GONE
            }

            // The requested URL is loaded in this same view, and true is returned so that no other
            // handler opens it; if the request or the view is null, nothing is loaded and false is
            // returned.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val uri = request?.url
                uri?.let { view?.loadUrl(it.toString()) }
                return uri != null && view != null
            }
        }
        //Handle back key for navigation
        setOnKeyListener { view, i, keyEvent -> handleBackKey(view, i, keyEvent) }
    }

    fun setUrlToLoad(urlToLoad: String?) {
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.builtInZoomControls = true
        if (urlToLoad != null) {
            loadUrl(urlToLoad)
        } else {
            // A null URL is only logged, and the view keeps whatever page it already shows.
            Log.e(TAG, "url is null")
        }
    }

    fun setupProgressbar(progressBar: ContentLoadingProgressBar) {
        this.progressBar = progressBar
        this.progressBar?.visibility = View.VISIBLE
    }

    companion object {
        private const val TAG = "WebPageView"

        private fun handleBackKey(view: View, i: Int, keyEvent: KeyEvent): Boolean {
            // Only ACTION_DOWN is handled, so the matching ACTION_UP returns false. A back press
            // with no history also returns false, which leaves the key unconsumed for the next
            // handler.
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                val webView = view as WebView
                when (i) {
                    KeyEvent.KEYCODE_BACK -> if (webView.canGoBack()) {
                        webView.goBack()
                        return true
                    }
                }
            }
            return false
        }
    }
}
