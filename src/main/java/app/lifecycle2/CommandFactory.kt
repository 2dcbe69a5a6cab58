package app.lifecycle2

import android.content.Context
import android.content.Intent
import app.push.commands.LaunchActivityCommand

/**
 * Builds the command for an intent handed on from a tapped notification: it starts the app's own
 * launch activity with the intent's extras and waits until that activity has started (see
 * [LaunchActivityCommand]). With no launch activity in the package the command does nothing.
 */
open class CommandFactory(
    private val context: Context,
    private val callbacksFactory: ActivityCallbacksFactory = ActivityCallbacksFactory(),
) {
    open fun createCommand(intent: Intent): Runnable {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: return Runnable {}
        intent.extras?.let { launchIntent.putExtras(it) }
        return LaunchActivityCommand(launchIntent, context, callbacksFactory)
    }
}
