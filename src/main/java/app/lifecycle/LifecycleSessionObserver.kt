/*
 * Ties a CompletionRegistry listener to lifecycle start and stop. On start it registers a listener
 * that logs any non-null error, and on stop it removes that listener. Both steps are posted to the
 * handler from ConcurrentHandlerHolder instead of running inside the lifecycle callback.
 */
package app.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.completion.CompletionRegistry
import app.result.ErrorCallback
import concurrency.ConcurrentHandlerHolder
import logevent.ErrorEvent
import logging.Logger

open class LifecycleSessionObserver(
    private val session: CompletionRegistry,
    private val concurrentHandlerHolder: ConcurrentHandlerHolder
) : DefaultLifecycleObserver {

    /**
     * A single instance is kept for the observer's lifetime, so removeCompletionListener gets the
     * same object that was added.
     */
    private val completionListener = ErrorCallback { onStartSessionError(it) }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        concurrentHandlerHolder.post { startSession(this) }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        concurrentHandlerHolder.post { stopSession(this) }
    }

    companion object {

        /**
         * The companion functions have no observer instance of their own, so the observer is
         * passed in.
         */
        private fun startSession(self: LifecycleSessionObserver) {
            self.session.addCompletionListener(self.completionListener)
        }

        private fun onStartSessionError(throwable: Throwable?) {
            if (throwable != null) {
                Logger.log(ErrorEvent(throwable))
            }
        }

        private fun stopSession(self: LifecycleSessionObserver) {
            self.session.removeCompletionListener(self.completionListener)
        }

        private fun onStopSessionError(throwable: Throwable?) {
            if (throwable != null) {
                Logger.log(ErrorEvent(throwable))
            }
        }
    }
}
