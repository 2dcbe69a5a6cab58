/*
 * Builds a PendingIntent that opens the app's own launch activity, carrying over any extras from
 * the given intent. Where the SDK check allows it, activity options that allow background activity
 * starts are attached. A second check picks which setter applies them. When the package has no
 * launch intent, the result is null.
 */
package launcher

import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.util4.SdkVersionChecks

object PendingLauncher {
  @JvmStatic
  fun createLaunchPendingIntent(remoteIntent: Intent, context: Context): PendingIntent? {
    val packageName = context.packageName
    val launchPackageIntent = context.packageManager.getLaunchIntentForPackage(packageName)
    // Extras are copied only when the remote intent has extras and the package has a launch
    // activity.
    if (remoteIntent.extras != null && launchPackageIntent != null) {
      launchPackageIntent.putExtras(remoteIntent.extras!!)
    }
    val activityOptions: Bundle?
    if (SdkVersionChecks.isBasicOptionsSupported()) {
      val options = ActivityOptions.makeBasic()
      // When this check passes, the sender-side start mode is set; otherwise the creator-side one
      // is.
      if (SdkVersionChecks.isPendingBackgroundStartSupported()) {
        options.setPendingIntentBackgroundActivityStartMode(
          ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
        )
      } else {
        options.setPendingIntentCreatorBackgroundActivityStartMode(
          ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
        )
      }
      activityOptions = options.toBundle()
    } else {
      activityOptions = null
    }
    if (launchPackageIntent != null)
      // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
      // replace its extras with the latest ones.
      return PendingIntent.getActivity(
        context,
        0,
        launchPackageIntent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        activityOptions,
      )
    return null
  }
}
