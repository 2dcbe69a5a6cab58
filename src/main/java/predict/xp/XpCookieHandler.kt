/*
 * Recognises responses from the predict endpoint that carry an xp cookie and saves that cookie's
 * value to the key-value store.
 */
package predict.xp

import net.response.ResponseInterceptor
import net.response.ResponseModel
import service.endpoint.ServiceEndpoint
import storage.KeyValueStore

class XpCookieHandler(
    private val keyValueStore: KeyValueStore,
    private val predictServiceEndpointProvider: ServiceEndpoint
) : ResponseInterceptor() {
    override fun storeXpCookie(responseModel: ResponseModel) {
        // Requires an xp cookie in the response, which isPredictResponse checks for; without one
        // the !! throws.
        keyValueStore.putString(XP, responseModel.cookies[XP]!!.value)
    }

    override fun isPredictResponse(responseModel: ResponseModel): Boolean {
        return responseModel.request.url.toString().startsWith(predictServiceEndpointProvider.resolveEndpoint())
                && responseModel.cookies[XP] != null
    }

    companion object {
        private const val XP = "xp"
    }
}
