/*
 * Builds a WebView for a single sign-on flow that passes URL navigations to the hosting activity
 * when that activity is an SSOLoginActivity. Views are built through create, which first uses the
 * activity as the context and, if that throws, retries with a configuration context derived from
 * it. The client hides the shared progress bar when a page finishes and cancels any load that
 * reports an SSL error.
 */
package app.webview

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.core.widget.ContentLoadingProgressBar
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity

class SsoWebView private constructor(
    context: Context,
    val activity: Activity,
    val progressBar: ContentLoadingProgressBar,
) :
    WebView(context) {

    init {
        settings.allowFileAccess = false
        settings.allowContentAccess = false
        settings.javaScriptEnabled = true
        settings.allowUniversalAccessFromFileURLs = false
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        // A scale of 0 leaves the initial zoom to the WebView's default behaviour instead of a
        // fixed percentage.
        setInitialScale(0);
        this.webChromeClient = WebChromeClient()
        webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url);
                progressBar.visibility = View.GONE;
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Cancelling makes the load fail rather than continue over a certificate that
                // failed validation.
                handler?.cancel()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The boolean from handleUrl is returned as is, and true stops the WebView from
                // loading the URL itself; for any other activity type false is returned, so the
                // WebView loads it.
                return activity.let {
                    if (it is SSOLoginActivity) {
                        return it.handleUrl(url)
                    }
                    return false
                }
            }

            // This overload takes a WebResourceRequest and is called from API 24 on; it applies
            // the same rule as the String overload.
            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                return activity.let {
                    if (it is SSOLoginActivity) {
                        return it.handleUrl(request.url.toString())
                    }
                    return false
                }
            }
        }

    }

    companion object {
        fun create(activity: Activity, progressBar: ContentLoadingProgressBar): SsoWebView {
            return try {
                SsoWebView(activity, activity, progressBar)
            } catch (e: java.lang.Exception) {
                // Retry with a configuration context when creating the view with the activity fails
                val appContext = activity.createConfigurationContext(Configuration())
                val webview = SsoWebView(appContext, activity, progressBar)
                // The fallback view consumes long clicks, so no long-press action runs on it.
                webview.setOnLongClickListener { true }
                webview
            }
        }


    }
}
