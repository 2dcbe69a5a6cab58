/*
 * Creates CompletionCallbacks that forward results through a Handler; open, so a subclass may
 * return a different wrapper.
 */
package handler

import android.os.Handler
import callback.CompletionCallback

open class HandlerCompletionFactory {
    open fun create(handler: Handler, completionHandler: CompletionCallback): CompletionCallback =
        HandlerCompletionListener(handler, completionHandler)
}
