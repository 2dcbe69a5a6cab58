/*
 * Receives a request's outcome by id: a thrown exception, success, or an error response.
 */
package callback

import response.ResponseModel

interface CompletionCallback {
    fun onFailure(id: String, cause: Exception)
    fun onSuccess(id: String, responseModel: ResponseModel)
    fun onResponseError(id: String, responseModel: ResponseModel)
}
