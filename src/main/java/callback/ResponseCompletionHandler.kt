/*
 * Tracks one error callback per request id and fires it once when that request ends, with null on
 * success. A failure passes its exception, and an error response is wrapped in a
 * ResponseErrorException. Requests must be registered before they complete.
 */
package callback

import app.result.ErrorCallback
import com.zenvoto.core.api.ResponseErrorException
import request.CompletionRequest
import response.ResponseModel

open class ResponseCompletionHandler(
    private val completionListenerMap: MutableMap<String, ErrorCallback>
) : CompletionCallback, ListenerRegistry<CompletionRequest, ErrorCallback?> {

    /**
     * Ids without a listener are ignored, and removal after the call means a second completion for
     * the same id does nothing.
     */
    private fun completeRequest(completionId: String, cause: Exception?) {
        completionListenerMap.get(completionId)?.let {
            it.onError(cause)
            completionListenerMap.remove(completionId)
        }
    }

    override fun onFailure(id: String, cause: Exception) {
        completeRequest(id, cause)
    }

    override fun onSuccess(id: String, responseModel: ResponseModel) {
        completeRequest(id, null)
    }

    override fun onResponseError(id: String, responseModel: ResponseModel) {
        completeRequest(id, ResponseErrorException(responseModel.statusCode, responseModel.message, responseModel.body))
    }

    /**
     * A null listener is not stored, and a second registration under the same id replaces the
     * first.
     */
    override fun register(model: CompletionRequest, listener: ErrorCallback?) {
        if (listener != null) {
            completionListenerMap[model.id] = listener
        }
    }
}
