package app.extensions

import app.config2.FeatureConfig
import app.di2.AppDependencies
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionItem
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi.provision.auth.TvApiSsoAuthenticator

/**
 * A null provision, or one whose SSO authenticator is not `m7_sso`, gets an SSOToken that carries
 * the timestamp.
 */
fun Provision?.createSsoTokenStrategy(token: String, ssoTokenTimestamp: Long): SSOTokenStrategy =
    if (this?.isM7SsoType() == true) {
        SSOTokenStrategy.RefreshToken(token)
    } else {
        SSOTokenStrategy.SSOToken(token, ssoTokenTimestamp)
    }

/**
 * Returns the default authenticator, or else the first one of type `tvapi_sso` or `m7_sso`.
 */
fun Provision.getTvapiSsoAuthenticator(): TvApiSsoAuthenticator? {
    // A default authenticator wins even when its type is neither `tvapi_sso` nor `m7_sso`.
    return authenticators?.firstOrNull { it.default == true } ?: authenticators?.firstOrNull { it.type == "tvapi_sso" || it.type == "m7_sso" }
}

/**
 * Read again on every access. A null config makes the registration flag false.
 */
private val appConfig: FeatureConfig?
    get() = AppDependencies.getGlobalFlavorConstants()

/**
 * Utility function to check if registration is enabled in the app config.
 */
fun isConfigFlagEnabled(): Boolean = appConfig?.registration ?: false

/**
 * Checks if the provision has an SSO authenticator.
 */
fun Provision.hasTvapiSsoType(): Boolean = getTvapiSsoAuthenticator() != null

/**
 * Checks if fake headers are enabled in the system parameters.
 */
fun Provision?.isA1FakeHeaderEnabled(): Boolean = this?.system?.parameters?.isA1FakeHeaderEnabled ?: false

/**
 * Returns the authentication functions of the provision's SSO authenticator.
 */
fun Provision?.getAuthenticationFunctions(): Map<AuthenticationFunction, AuthenticationFunctionItem>? =
    this?.getTvapiSsoAuthenticator()?.authenticationFunctions

/**
 * Checks if the given provision supports this authentication function.
 */
fun AuthenticationFunction.supportsAuthenticationFunction(provision: Provision?): Boolean {
    return provision?.getTvapiSsoAuthenticator()?.authenticationFunctions?.containsKey(this) ?: false
}

/**
 * Checks if the provision has a registration authentication type.
 */
fun Provision?.hasRegisterAuthentication(): Boolean {
    // Both the Register function and the registration config flag are needed; either one alone
    // gives false.
    return getAuthenticationFunctions()?.get(AuthenticationFunction.Register) != null && isConfigFlagEnabled()
}

/**
 * Checks if the provision has a sign-up authentication type.
 */
fun Provision?.hasSignupAuthentication(): Boolean {
    return getAuthenticationFunctions()?.get(AuthenticationFunction.SimpleSignup) != null && isConfigFlagEnabled()
}

/**
 * Checks if the authentication functions contain either Register or SimpleSignup functions.
 */
fun Map<AuthenticationFunction, AuthenticationFunctionItem>?.hasSignupOrRegisterFunction(): Boolean {
    // A null map gives false. The config flag gates both Register and SimpleSignup.
    return (this?.get(AuthenticationFunction.Register) != null || this?.get(AuthenticationFunction.SimpleSignup) != null) && isConfigFlagEnabled()
}

/**
 * Checks if the provision has a sign-up or register authentication type.
 */
fun Provision?.hasSignupOrRegisterAuthentication(): Boolean {
    return getAuthenticationFunctions().hasSignupOrRegisterFunction()
}

/**
 * Returns the demo authentication function of the provision, if any.
 */
fun Provision?.getDemoAuthentication(): AuthenticationFunctionItem? {
    return getAuthenticationFunctions()?.get(AuthenticationFunction.Demo)
}

/**
 * Checks if the provision's SSO authenticator is of type `m7_sso`.
 */
fun Provision.isM7SsoType(): Boolean = getTvapiSsoAuthenticator()?.type == "m7_sso"

/**
 * Unlike Register and SimpleSignup, this is not gated by the registration config flag.
 */
fun Provision?.hasOrangeLoginAuthentication():Boolean  = this.getAuthenticationFunctions()?.get(AuthenticationFunction.OrangeLogin) != null

fun Provision?.hasZiggoLoginAuthentication():Boolean  = this.getAuthenticationFunctions()?.get(AuthenticationFunction.ZiggoLogin) != null

/**
 * Checks if the provision offers the Register function.
 */
fun Provision?.supportsRegistration(): Boolean = AuthenticationFunction.Register.supportsAuthenticationFunction(this)

/**
 * Checks if the provision offers login through an external web page (the WebSso function).
 */
fun Provision?.supportsExternalLogin(): Boolean = AuthenticationFunction.WebSso.supportsAuthenticationFunction(this)

/**
 * Checks if the provision offers voucher redemption.
 */
fun Provision?.supportsVoucher(): Boolean = AuthenticationFunction.Voucher.supportsAuthenticationFunction(this)

/**
 * Checks if the provision offers the Login function.
 */
val Provision?.hasLoginAuthentication: Boolean
    get() = AuthenticationFunction.Login.supportsAuthenticationFunction(this)
