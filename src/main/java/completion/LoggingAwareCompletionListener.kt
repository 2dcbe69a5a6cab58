/*
 * Routes each registered ErrorCallback to one of two ConfigProvider listener collections, picked
 * by the constructor flag, which defaults to the plain completion listeners.
 */
package completion

import provider.ConfigProvider
import app.result.ErrorCallback

class LoggingAwareCompletionListener(private val loggingInstance: Boolean = false) :
    CompletionListenerSource {
    override fun register(completionListener: ErrorCallback) {
        (if (loggingInstance) ConfigProvider.getInstance().loggingCompletionListeners() else ConfigProvider.getInstance().completionListeners()).register(completionListener)
    }
}
