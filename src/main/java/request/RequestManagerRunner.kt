/*
 * Runs a request by building a model from the factory and passing it to the request manager
 * together with the listener.
 */
package request

import app.request.RequestManager
import app.request.model.RequestModelFactory
import app.result.ErrorCallback

class RequestManagerRunner(
    private val requestManager: RequestManager,
    private val requestModelFactory: RequestModelFactory
) : RequestRunner {

    override fun run(completionListener: ErrorCallback?) {
        try {
            val model = requestModelFactory.createModel()
            requestManager.execute(model, completionListener)
        } catch (exception: IllegalArgumentException) {
            completionListener?.onError(exception)
        }
    }
}
