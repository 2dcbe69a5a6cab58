/*
 * Wraps a CompletionCallback so that each result is delivered again on the thread of the given
 * Handler's Looper.
 */
package handler

import android.os.Handler
import callback.CompletionCallback
import response.ResponseModel

open class HandlerCompletionListener(open val handler: Handler, open val completionHandler: CompletionCallback) :
    CompletionCallback {
    /**
     * Each method posts and returns at once; the inner callback runs later, in post order.
     */
    override fun onFailure(id: String, cause: Exception) {
        handler.post { completionHandler.onFailure(id, cause) }
    }

    override fun onSuccess(id: String, responseModel: ResponseModel) {
        handler.post { completionHandler.onSuccess(id, responseModel) }
    }

    override fun onResponseError(id: String, responseModel: ResponseModel) {
        handler.post { completionHandler.onResponseError(id, responseModel) }
    }
}
