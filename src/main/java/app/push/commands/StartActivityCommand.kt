/*
 * Starts an activity from the stored context and intent when run. Any exception is logged together
 * with the intent and the exception instead of reaching the caller.
 */
package app.push.commands

import logging.Logger
import logevent.ExceptionEvent
import android.content.Context
import android.content.Intent
import app.util4.SystemUtils

open class StartActivityCommand(
    open val intent: Intent,
    open val context: Context
) : Runnable {
    override fun run() {
        try {
            // Only Exception is caught, so an Error thrown here still propagates.
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.log(
                ExceptionEvent(
                    StartActivityCommand::class.java,
                    SystemUtils.getCallerMethodName(),
                    mapOf("intent" to intent, "exception" to e)
                )
            )
        }
    }
}
