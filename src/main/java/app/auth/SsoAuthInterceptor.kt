package app.auth

import kotlinx.coroutines.runBlocking
import a7.E_2
import a7.w_2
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
) : w_2 {

    override fun b(chain: w_2.a_2): E_2 {
        return runBlocking {
            val endpoint = chain.h().k().toString()
            val provision = provisionRepository.getProvision()
            val tvapiSsoAuthenticator = provision?.getTvapiSsoAuthenticator()
            val authenticationFunctions = tvapiSsoAuthenticator?.authenticationFunctions
            // Only the first authentication function whose endpoint equals this request's k()
            // string exactly is used; no exact match gives null.
            val bearerType =
                authenticationFunctions?.entries?.firstOrNull { it.value.endpoint == endpoint }?.key?.bearer

            when (bearerType) {
                BearerType.SSO_TOKEN -> {
                    val ssoToken = sharedPrefs.getSsoToken()
                    // With no stored SSO token the request is never sent; an unauthenticated
                    // response is returned instead.
                    ssoToken?.let { chain.a(chain.h().bearerRequest(it)) } ?: chain.h().buildUnauthenticatedResponse()
                }

                BearerType.CLIENT_SECRET -> {
                    // When unconfigured, the request still goes out unsigned rather than failing.
                    if (clientSecretAuthorization.isConfigured()) {
                        val clientSecretHeader = clientSecretAuthorization.sign(chain.h())
                        chain.a(chain.h().i().setAuthorizationHeader(clientSecretHeader).b())
                    } else {
                        chain.a(chain.h())
                    }
                }

                // No authentication function is registered for this endpoint.
                null -> chain.h().buildUnauthenticatedResponse()

                else -> {
                    // Other bearer types are forwarded unchanged.
                    chain.a(chain.h())
                }
            }
        }
    }
}
