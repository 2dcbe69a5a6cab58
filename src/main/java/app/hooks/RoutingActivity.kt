/*
 * Activity base that, after the platform's own handling, passes this activity and each new intent
 * on to ServiceLocator.locator.
 */
package app.hooks

import android.content.Intent
import app.di3.ServiceLocator
import app.tracking2.TrackedActivity

abstract class RoutingActivity : TrackedActivity() {
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        ServiceLocator.locator.onNewIntent(this, intent)
    }
}
