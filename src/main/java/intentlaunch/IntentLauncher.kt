/*
 * Contract for launching an intent from an activity with an error callback.
 */
package intentlaunch

import android.app.Activity
import android.content.Intent
import app.result.ErrorCallback

interface IntentLauncher {
    fun launch(activity: Activity, intent: Intent, completionListener: ErrorCallback)
}
