/*
 * Landing-step state: authentication functions keyed by AuthenticationFunction, plus session
 * properties; the defaults are an empty map and SessionProperties(null, null, null), so a new
 * instance needs no arguments.
 */
package app.norvator.tv.norvator.model.tvapi_login.landing

import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionItem

data class LandingModel(
    val authenticationFunctions: Map<AuthenticationFunction, AuthenticationFunctionItem> = mapOf(),
    val sessionProperties: SessionProperties = SessionProperties(null, null, null)
)
