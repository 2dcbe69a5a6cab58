/*
 * Builds GET requests whose base URL, client ID and path all come from the injected request
 * context.
 */
package app.engage

import app.resources.MobileEngageRequestContext
import service.endpoint.ServiceEndpoint
import request.HttpMethod
import request.Request

open class MobileEngageRequestFactory(
    private val mobileEngageRequestContext: MobileEngageRequestContext,
) {

    /**
     * Reads the context on every call, so its current values reach each new request.
     */
    fun createGetRequest(): Request = Request.Builder(
        baseUrl = mobileEngageRequestContext.getBaseUrl(),
        clientId = mobileEngageRequestContext.getClientId()
    )
        .method(HttpMethod.GET)
        .url(ServiceEndpoint.encoded(mobileEngageRequestContext.getContextPath()))
        .build()

    /**
     * Same as createGetRequest except that the path goes through ServiceEndpoint.plain.
     */
    fun createGetRequestEncoded(): Request = Request.Builder(
        baseUrl = mobileEngageRequestContext.getBaseUrl(),
        clientId = mobileEngageRequestContext.getClientId()
    )
        .method(HttpMethod.GET)
        .url(ServiceEndpoint.plain(mobileEngageRequestContext.getContextPath()))
        .build()
}
