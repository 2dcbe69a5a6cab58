/*
 * Adds authorization to outgoing requests according to the provision. The request's url picks an
 * authentication function, and its bearer type decides between an SSO bearer token, a
 * client-secret signature or no change. The provision fetch runs inside runBlocking, so the
 * calling OkHttp thread waits for it. A request with no matching function, or with an SSO type but
 * no stored token, gets a locally built unauthenticated response instead of reaching the network.
 */
package app.auth

import kotlinx.coroutines.runBlocking
import okhttp3.Response
import okhttp3.Interceptor
import app.config.AppPreferences
import app.consent.ConsentManager
import app.extensions.getTvapiSsoAuthenticator
import app.cache.bearerRequest
import app.cache.buildUnauthenticatedResponse
import app.cache.setAuthorizationHeader
import app.norvator.tv.norvator.model.tvapi.provision.auth.BearerType

class SsoAuthInterceptor(
    private val sharedPrefs: AppPreferences,
    private val provisionRepository: ConsentManager,
    private val clientSecretAuthorization: ClientSecretAuthorization
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return runBlocking {
            val endpoint = chain.request().url.toString()
            val provision = provisionRepository.fetchProvision()
            val tvapiSsoAuthenticator = provision?.getTvapiSsoAuthenticator()
            val authenticationFunctions = tvapiSsoAuthenticator?.authenticationFunctions
            // Only the first authentication function whose endpoint equals this request's url
            // string exactly is used; no exact match gives null.
            val bearerType =
                authenticationFunctions?.entries?.firstOrNull { it.value.endpoint == endpoint }?.key?.bearer

            when (bearerType) {
                BearerType.SSO_TOKEN -> {
                    val ssoToken = sharedPrefs.getSsoToken()
                    ssoToken?.let { chain.proceed(chain.request().bearerRequest(it)) } ?: chain.request().buildUnauthenticatedResponse()
                }

                BearerType.CLIENT_SECRET -> {
                    if (clientSecretAuthorization.isConfigured()) {
                        // The signature is computed over the same url and body that are then sent,
                        // so header and request agree.
                        val clientSecretHeader = clientSecretAuthorization.sign(chain.request())
                        chain.proceed(chain.request().newBuilder().setAuthorizationHeader(clientSecretHeader).build())
                    } else {
                        // Without a secret and a non-blank key, the request goes out unsigned.
                        chain.proceed(chain.request())
                    }
                }

                // No authentication function is registered for this endpoint.
                null -> chain.request().buildUnauthenticatedResponse()

                else -> {
                    // Any other bearer type passes the request through unchanged.
                    chain.proceed(chain.request())
                }
            }
        }
    }
}
