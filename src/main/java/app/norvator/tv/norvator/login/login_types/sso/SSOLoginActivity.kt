/*
 * Runs a single sign-on login in a WebView and hands the resulting token back to the calling
 * activity. onCreate builds the screen and the WebView, starts observing codes, then loads the
 * login URL the view model builds. Each code from codeEvent goes through requestLogin. Success
 * finishes with the token in the result intent, and any failure finishes as cancelled.
 */
package app.norvator.tv.norvator.login.login_types.sso

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.annotation.LayoutRes
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import app.login.SsoLoginViewModel
import app.cache.DefaultViewModelFactoryProvider
import res.R
import ui.ToolbarActivity
import app.webview.SsoWebView

class SSOLoginActivity : ToolbarActivity() {

    override val screenName get() = "ssologin_page"

    @LayoutRes
    override fun getContentLayoutId(): Int = R.layout.empty_layout

    private lateinit var webView: WebView
    private lateinit var devicesProgressId: ContentLoadingProgressBar

    private val viewModel: SsoLoginViewModel by viewModels { DefaultViewModelFactoryProvider() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup(translator.translate("sg.ui.signin.sso"), layoutInflater.inflate(R.layout.activity_sso_login, null, false))

        devicesProgressId = findViewById(R.id.progressBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupWebView()
        observeCodeEvents()

        // If buildOrangeLoginUrl returns null, nothing is loaded and the WebView stays blank.
        lifecycleScope.launch {
            viewModel.buildOrangeLoginUrl()?.let { url ->
                webView.loadUrl(url)
            }
        }
    }

    override fun onDestroy() {
        // onDestroy also runs on configuration changes, while the view model survives them, so its
        // state is reset then as well.
        viewModel.resetState()
        super.onDestroy()
    }

    private fun observeCodeEvents() {
        val codeEvent = viewModel.codeEvent
        lifecycleScope.launch {
            // Collecting only starts once the activity has reached the resumed state
            val collectJob = launch(start = CoroutineStart.LAZY) {
                codeEvent.collect { code ->
                    devicesProgressId.show()
                    // The progress bar stays visible while requestLogin suspends; collect handles
                    // one code at a time, so a later code waits for the earlier one to finish.
                    when (val result = viewModel.requestLogin(code)) {
                        is SuccessResult -> finishWithResult(result.data)
                        is NorvatorErrorResult -> {
                            Log.e(TAG, result.error.message)
                            cancelLogin()
                        }
                        is ErrorResult -> {
                            result.throwable.printStackTrace()
                            cancelLogin()
                        }
                    }
                    devicesProgressId.hide()
                }
            }
            // The job is started only once, so collection keeps running after the activity later
            // pauses.
            this@SSOLoginActivity.withResumed { collectJob.start() }
        }
    }

    private fun finishWithResult(result: AuthenticationResponse?) {
        // The extra is null when the response or its ssoToken is null; callers read it under this
        // exact key.
        setResult(Activity.RESULT_OK, Intent().putExtra("OroLoginActivity.ssoToken", result?.ssoToken))
        finish()
    }

    private fun cancelLogin() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun setupWebView() {
        webView = SsoWebView.create(this, devicesProgressId)

        CookieManager.getInstance().removeAllCookies(null) // reset cookies

        val webviewContainer = findViewById<FrameLayout>(R.id.webViewContainer)
        webviewContainer.addView(webView, 0)
    }

    /**
     * Always returns true, so every URL counts as handled here. A URL flagged as an error cancels
     * the login even if it is also a redirect. A redirect alone is left to the view model, and any
     * other URL loads in this WebView.
     */
    fun handleUrl(url: String): Boolean {
        val redirects = viewModel.handleRedirect(url)
        val error = viewModel.hasError(url)

        if (!redirects && !error) {
            webView.loadUrl(url)
        } else if (error) {
            cancelLogin()
        }
        return true
    }

    companion object {
        private const val TAG = "SSOLoginActivity"
    }
}
