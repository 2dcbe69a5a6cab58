/*
 * Sends the intent as a pending intent and blocks the calling thread until lifecycle callbacks
 * release a latch or five seconds pass. The callbacks come from the factory with that latch, are
 * registered on the application before sending and are unregistered afterward, also when sending
 * fails or no pending intent exists.
 */
package app.push.commands

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import logging.Logger
import logevent.ErrorEvent
import app.lifecycle2.ActivityCallbacksFactory
import notification.toPendingIntent
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Command to launch an activity and wait for it to start.
 * Uses a latch to wait for the activity to appear.
 */
class LaunchActivityCommand(
    private val intent: Intent,
    private val context: Context,
    private val launchActivityCommandLifecycleCallbacksFactory: ActivityCallbacksFactory
) : Runnable {

    override fun run() {
        // A single count means one countDown from the callbacks releases the wait.
        val countDownLatch = CountDownLatch(1)
        val lifecycleCallbacks = launchActivityCommandLifecycleCallbacksFactory
            .createCallbacks(countDownLatch)

        (context.applicationContext as Application).registerActivityLifecycleCallbacks(
            lifecycleCallbacks
        )

        // When the intent yields no pending intent, nothing is sent and the callbacks are only
        // registered and removed.
        intent.toPendingIntent(context)?.let { pendingIntent ->
            try {
                pendingIntent.send()
                // The await result is ignored, so a five-second timeout continues the same way as
                // a release; any exception is only reported, never rethrown.
                countDownLatch.await(5, TimeUnit.SECONDS)
            } catch (e: PendingIntent.CanceledException) {
                Logger.report(ErrorEvent(e, null))
            } catch (e: InterruptedException) {
                Logger.report(ErrorEvent(e, null))
            } catch (e: Throwable) {
                Logger.report(ErrorEvent(e, null))
            }
        }

        (context.applicationContext as Application).unregisterActivityLifecycleCallbacks(
            lifecycleCallbacks
        )
    }
}
