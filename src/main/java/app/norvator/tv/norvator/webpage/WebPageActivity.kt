/*
 * Shows a web page in a WebPageView under a toolbar. The companion's start method builds an intent
 * carrying the URL, title, page type, stats name, the caller's page id and the previous page.
 * onCreate reads these extras, builds the view, sets the title and progress bar and then loads the
 * URL. Pressing back records the screen, tells the consent manager the page was left, and
 * finishes. extraParams reports the page id and link.
 */
package app.norvator.tv.norvator.webpage

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.core.widget.ContentLoadingProgressBar
import app.deeplink.getCurrentPageId
import app.deeplink.putPrevPage
import res.LayoutIds
import res.StyleIds
import app.di3.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.webview.WebPageView
import ui.ToolbarActivity

class WebPageActivity : ToolbarActivity() {
    private lateinit var view: WebPageView
    /**
     * Stays empty when the intent has no "webPageUrl" extra.
     */
    private var url: String = ""
    private var subscriptionUrl: String? = null
    private var statsName: String? = null

    override fun getContentLayoutId(): Int {
        return LayoutIds.activityWebPage
    }

    override val screenName: String
        get() = statsName ?: "web_page"

    override fun onBackPressed() {
        trackScreen()
        ExApplication.dependencies.getGoogleConsentManager().eventPageLeft(getCurrentPageId())
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ExApplication.component.inject(this)

        url = intent.extras?.getString("webPageUrl") ?: ""
        statsName = intent.extras?.getString("stats_name")

        // If building the view with the activity context throws, it retries with a context built
        // from an empty Configuration, and that fallback view consumes long clicks.
        view = try {
            WebPageView(this)
        } catch (e: Exception) {
            e.printStackTrace()
            val config = Configuration()
            createConfigurationContext(config).let { WebPageView(it) }.apply {
                setOnLongClickListener { true }
            }
        }

        // Without a "pageTitle" extra, the translated back-button label is used as the title.
        val title = intent.extras?.getString("pageTitle") ?: translator.translate("sg.ui.account.error.btn.back")
        setup(title, view)

        val progressView: ContentLoadingProgressBar? = findViewById(ViewIds.progressBar)
        // The progress bar is optional; the view gets it only if the layout contains one.
        progressView?.let { view.setupProgressbar(it) }

        setTheme(StyleIds.webPage)

        // The URL is loaded last, after the toolbar, progress bar and theme are set up.
        view.setUrlToLoad(url)
    }

    override val extraParams: Map<String, String>
        get() {
            val pageId = intent.extras?.getString("page_id") ?: ""
            return mapOf(
                "page_id" to pageId,
                "link" to (subscriptionUrl ?: url)
            )
        }

    companion object {
        fun start(
            context: Context,
            url: String? = null,
            title: String? = null,
            webPageType: String? = null,
            withoutHistory: Boolean = true,
            statsName: String? = null
        ) {
            context.startActivity(buildIntent(context, url, title, webPageType, withoutHistory, statsName))
        }

        private fun buildIntent(
            context: Context,
            url: String?,
            title: String?,
            webPageType: String?,
            withoutHistory: Boolean,
            statsName: String?
        ): Intent {
            return Intent(context, WebPageActivity::class.java).apply {
                // Records the page id of the caller's context, which is later read back for
                // extraParams.
                putExtra("page_id", getCurrentPageId(context))
                url?.let { putExtra("webPageUrl", it) }
                title?.let { putExtra("pageTitle", it) }
                webPageType?.let { putExtra("webPageType", it) }

                // Defaults to true, so by default the activity is not kept in the back stack once
                // the user leaves it.
                if (withoutHistory) {
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                }
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

                putPrevPage(context)
                // Added even when null, in which case screenName later falls back to its default.
                putExtra("stats_name", statsName)
            }
        }
    }
}
