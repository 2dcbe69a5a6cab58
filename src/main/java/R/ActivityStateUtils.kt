/*
 * Decides whether a Context or Activity can no longer be used: an activity counts as gone when it
 * is null, finishing or destroyed.
 */
package R

import android.app.Activity
import android.content.Context
import kotlin.jvm.JvmStatic

object ActivityStateUtils {
    @JvmStatic
    fun isContextGone(context: Context?): Boolean {
        return if (context is Activity) {
            isActivityGone(context)
        } else {
            // A non-Activity context counts as gone only when it is null.
            context == null
        }
    }

    @JvmStatic
    fun isActivityGone(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || activity.isDestroyed
    }
}
