package app.di3

import android.app.Activity
import android.view.WindowManager

/**
 * The secure flag of an activity's window: while it is set the screen can't be captured or
 * mirrored.
 */
object ActivityFlagController {

    fun isFlagSet(activity: Activity): Boolean =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

    fun setFlag(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    fun clearFlag(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
