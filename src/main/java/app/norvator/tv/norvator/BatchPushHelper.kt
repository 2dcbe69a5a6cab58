/*
 * Forwards the app's push, messaging and profile hooks to the Batch SDK, calling each EventHooks
 * superclass hook first. Startup order matters. setBuildType turns on do-not-disturb and then
 * starts Batch with the live or dev key, so in-app messages are held. A later attachContext turns
 * do-not-disturb off and shows the held message, if any. Activity creation opts in and starts
 * Batch, and destruction ends it.
 */
package app.norvator.tv.norvator

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources

import androidx.core.content.res.ResourcesCompat

import app.di3.ColorIds
import app.di3.DrawableIds
import app.hooks.EventHooks

import com.batch.android.Batch
import com.batch.android.BatchActivityLifecycleHelper
import com.batch.android.BatchEventAttributes
import com.google.firebase.messaging.RemoteMessage

object BatchPushHelper: EventHooks() {
    private const val BATCH_PAYLOAD_KEY = "batchPushPayload"

    override fun onActivityCreated(activity: Activity) {
        super.onActivityCreated(activity)
        Batch.optIn(activity)
        Batch.onStart(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        Batch.onDestroy(activity)
    }

    override fun handlesMessage(message: RemoteMessage): Boolean {
        super.handlesMessage(message)
        return Batch.Push.isBatchPush(message)
    }

    override fun attachContext(ctx: Context) {
        super.attachContext(ctx)
        // This only acts while do-not-disturb is still on, so a second call finds it off and shows
        // nothing. popPendingMessage gives at most one held message, or null when there is none.
        if (Batch.Messaging.isDoNotDisturbEnabled()) {
            Batch.Messaging.setDoNotDisturbEnabled(false)
            val msg = Batch.Messaging.popPendingMessage()
            if (msg != null) {
                Batch.Messaging.show(ctx, msg)
            }
        }
    }

    override fun getPayloadKey(): String
    = BATCH_PAYLOAD_KEY

    override fun getLifecycleCallbacks(): Application.ActivityLifecycleCallbacks =
        BatchActivityLifecycleHelper()

    override fun getUserId(): String?
    = Batch.User.getInstallationID()

    override fun canHandleActivity(activity: Activity): Boolean {
        super.canHandleActivity(activity)
        // An activity is handled only while Batch reports this install as not opted out.
        return !Batch.isOptedOut(activity)
    }

    override fun onNewIntent(activity: Activity, intent: Intent) {
        super.onNewIntent(activity, intent)
        Batch.onNewIntent(activity, intent)
    }


    override fun setUserId(userId: String?) {
        super.setUserId(userId)
        Batch.Profile.identify(userId)
    }

    override fun setUserType(userType: String) {
        super.setUserType(userType)
        val editor = Batch.Profile.editor()
        editor.setAttribute("user_type", userType)
        editor.save()
    }

    override fun setBuildType(buildType: String) {
        super.setBuildType(buildType)
        Batch.Messaging.setDoNotDisturbEnabled(true)
        // Only the exact string "release" picks the live key, and any other build type starts with
        // the dev key. Do-not-disturb is set before start so messages that arrive during startup
        // are held for attachContext.
        Batch.start(if (buildType == "release") ExApplication.configProvider.batchLiveApiKey else {
            ExApplication.configProvider.batchDevApiKey
        })
    }

    override fun onConfigurationResources(resources: Resources) {
        super.onConfigurationResources(resources)
        Batch.Push.setNotificationsColor(
            ResourcesCompat.getColor(
                resources,
                ColorIds.notificationColor, null))
        Batch.Push.setSmallIconResourceId(DrawableIds.notificationIcon)
    }

    override fun trackCustomEvent(name: String, eventAttributes: Map<String, String>?) {
        super.trackCustomEvent(name, eventAttributes)
        val eventAttrs = BatchEventAttributes()
        // A null map still tracks the event, with an empty attribute set. Otherwise each entry is
        // copied over as a string attribute.
        eventAttributes?.let {
            for ((key, value ) in it) {
                eventAttrs.put(key, value)
            }
        }
        Batch.Profile.trackEvent(name, eventAttrs)
    }

}
