/*
 * Open base class of hook defaults for user identity, custom events, Firebase messages and
 * activity lifecycle: each method either does nothing or returns a fixed value, so a subclass
 * overrides only the hooks it needs and inherits inert behaviour for the rest.
 */
package app.hooks

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.google.firebase.messaging.RemoteMessage

open class EventHooks {
    private val BATCH_PAYLOAD_KEY = ""

    open fun setUserId(userId: String?) {
        // no implementation
    }

    open fun trackCustomEvent(name: String, eventAttributes: Map<String, String>? = null) {
        // no implementation
    }

    /**
     * Defaults to true, so callers treat any activity as handled unless a subclass narrows it.
     */
    open fun canHandleActivity(activity: Activity): Boolean = true

    open fun getUserId(): String? = null

    open fun getPayloadKey(): String = BATCH_PAYLOAD_KEY

    /**
     * False means incoming Firebase messages are not claimed by these hooks.
     */
    open fun handlesMessage(message: RemoteMessage) = false

    open fun onActivityCreated(activity: Activity) = Unit

    open fun onNewIntent(activity: Activity, intent: Intent) = Unit

    open fun onActivityDestroyed(activity: Activity) = Unit

    open fun attachContext(context: Context) = Unit

    open fun onConfigurationResources(resources: Resources) = Unit

    open fun getLifecycleCallbacks(): Application.ActivityLifecycleCallbacks? = null

    open fun setBuildType(buildType: String) = Unit

    open fun setUserType(userType: String) = Unit
}
