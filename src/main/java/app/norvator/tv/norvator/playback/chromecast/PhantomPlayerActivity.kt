/*
 * Receives taps on the Cast media notification, shows no UI and is excluded from tracking. It
 * reads the first value from the injected app-state flow. If that value is true, it starts
 * SplashActivity and then finishes. Otherwise it only finishes.
 */
package app.norvator.tv.norvator.playback.chromecast

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.navbar.MutableBooleanFlowDelegate
import app.hooks.RoutingActivity
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.tracking.AnalyticsScreen

class PhantomPlayerActivity : RoutingActivity(), AnalyticsScreen {

    override val screenName: String
        get() = "chromecast_notification"

    override val isTrackingEnabled: Boolean
        get() = false

    @Inject
    lateinit var appStateEvent: MutableBooleanFlowDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.component.inject(this)
        // first() suspends until the flow emits a value, and the work is tied to lifecycleScope.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val isProcessRunning = appStateEvent.first()
                if (isProcessRunning) {
                    goToSplash()
                } else {
                    finish()
                }
            }
        }
    }

    private fun goToSplash() {
        val intent = Intent(this, SplashActivity::class.java)
        startActivity(intent)
        finish()
    }
}
