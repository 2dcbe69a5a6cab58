/*
 * Shows the offline screen and closes it once the network is available again. onCreate inflates
 * the layout, fills the texts and the downloads button from OfflineViewModel, then registers a
 * connectivity listener whose only action is finish() on a positive callback. Pressing the
 * downloads button reveals the fragment container and opens a downloads page in it. Back hides
 * that container again, so the container's visibility is the state that ties openPageFragment and
 * onBackPressed together.
 */
package app.norvator.tv.norvator.no_connection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import app.deeplink.getCurrentPageId
import app.hooks.RoutingActivity
import app.network.NetworkConnectivityMonitor
import app.offline.OfflineViewModel
import app.cache.DefaultViewModelFactoryProvider
import app.di3.ViewIds
import app.di3.ViewIds2
import app.ui.support.setOnApplyInsetsPadding
import app.ui.support.setTextOrHide
import app.tracking.AnalyticsScreen

class NoConnectionActivity : RoutingActivity(), AnalyticsScreen {

    private var additionalStatsParams: Map<String, String>? = null
    private var frameLayout: FrameLayout? = null

    /**
     * Back never reaches the superclass handler, so it never closes this screen. It only hides the
     * downloads container and pops its fragment when the container is visible.
     */
    override fun onBackPressed() {
        trackScreen()
        if (frameLayout?.visibility == View.VISIBLE) {
            frameLayout?.visibility = View.GONE
            supportFragmentManager.popBackStack()
        }
    }

    companion object {

        /**
         * From an Activity the screen is started for a result with request code 1234. Any other
         * Context also gets FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
         * activity from outside an activity.
         */
        fun start(context: Context) {
            Intent(context, NoConnectionActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                if (context is Activity) {
                    context.startActivityForResult(this, 1234)
                } else {
                    flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(this)
                }
            }
        }
    }

    private val viewModel: OfflineViewModel by viewModels { DefaultViewModelFactoryProvider() }
    override val screenName: String
        get() = "noconnection_page"
    override val isTrackingEnabled: Boolean
        get() = super.isTrackingEnabled

    /**
     * initViews must follow setContentView because it looks up views in the inflated layout.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.component.inject(this)
        setContentView(ViewIds2.activityNoConnection)
        initViews()
        observeConnection()
    }

    /**
     * Only a true availability callback matters: it closes this screen and returns to whatever
     * launched it.
     */
    private val callback = object : NetworkConnectivityMonitor.ConnectionListener {
        override fun onConnectivityChanged(isNetworkAvailable: Boolean) {
            if (isNetworkAvailable) {
                finish()
            }
        }

        override fun onConnectionTypeChanged(connectionType: ConnectionType) {
        }
    }

    private fun initViews() {
        findViewById<ConstraintLayout>(ViewIds.rootLayout)?.let {
            it.setOnApplyInsetsPadding(addTop = true, addBottom = true)
        }
        frameLayout = findViewById(ViewIds.fragmentContainer)
        // The same value is used both as the button label and as the page id passed to
        // openPageFragment.
        val downloadPageId = viewModel.downloadButtonText
        val toDownloadsButton = findViewById<Button>(ViewIds.toDownloadsButton)
        toDownloadsButton.setOnClickListener {
            downloadPageId?.let { openPageFragment(it) }
        }
        toDownloadsButton.setTextOrHide(downloadPageId)
        // With the feature off the button is always hidden. With it on, the visibility left by
        // setTextOrHide is kept.
        toDownloadsButton.isVisible = if (viewModel.isFeatureEnabled) toDownloadsButton.isVisible else false
        findViewById<TextView>(ViewIds.noConnectionMessage).text = viewModel.noConnectionMessage
        findViewById<TextView>(ViewIds.offlineMessage).let {
            it.isVisible = viewModel.isFeatureEnabled
            it.text = viewModel.offlineText
        }
    }

    private fun openPageFragment(downloadPageId: String) {
        // The container is made visible before the fragment is shown, and onBackPressed relies on
        // this flag to decide whether to pop.
        frameLayout?.visibility = View.VISIBLE
        with(FragmentNavigator) {
            supportFragmentManager.showDownloads(downloadPageId,
                Bundle().apply {
                    // The current page id is passed as "prev_page" so the downloads page receives
                    // the page it was opened from.
                    putString("prev_page", getCurrentPageId())
                })
        }
    }

    private val pageId: String = screenName
    private val accessEventName: String = screenName
    override val extraParams: Map<String, String>?
        get() = additionalStatsParams

    private fun observeConnection() {
        viewModel.registerNetworkCallback(callback, lifecycle)
    }
}
