/*
 * A WebViewClient that forwards page-finished events to a listener, handing each notification to
 * ConcurrentHandlerHolder.post instead of calling the listener inside the WebView callback.
 */
package app.webview2

import android.webkit.WebView
import android.webkit.WebViewClient
import concurrency.ConcurrentHandlerHolder

class PageFinishedWebViewClient(
    private val listener: PageFinishedListener,
    private val concurrentHandlerHolder: ConcurrentHandlerHolder,
) : WebViewClient() {

    private fun notifyPageFinished() {
        listener.onPageFinished()
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        concurrentHandlerHolder.post {
            notifyPageFinished()
        }
    }
}
