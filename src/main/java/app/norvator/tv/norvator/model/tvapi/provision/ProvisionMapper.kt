/*
 * Converts a ProvisionResponse into a Provision. Session, system, branding, consent and ui pass
 * through unchanged. The provider list is chosen first, and each provider response is then rebuilt
 * as a TvApiSsoAuthenticator whose function fields become a map keyed by AuthenticationFunction.
 * The isSsoFlowEnabled argument decides both which providers are kept and the value of the
 * migration flag.
 */
package app.norvator.tv.norvator.model.tvapi.provision

import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionItem
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionResponse
import app.norvator.tv.norvator.model.tvapi.provision.auth.TvApiSsoAuthenticator
import app.norvator.tv.norvator.model.tvapi.provision.auth.TvApiSsoAuthenticatorResponse

object ProvisionMapper {

    /**
     * Adds one entry for each non-null function field. A null response, or one whose function
     * fields are all null, yields an empty map rather than null.
     */
    private fun mapAuthenticationFunctions(functions: AuthenticationFunctionResponse?): Map<AuthenticationFunction, AuthenticationFunctionItem> {
        return hashMapOf<AuthenticationFunction, AuthenticationFunctionItem>().apply {
            functions?.recover?.let { put(AuthenticationFunction.Recover, it) }
            functions?.demo?.let { put(AuthenticationFunction.Demo, it) }
            functions?.login?.let { put(AuthenticationFunction.Login, it) }
            functions?.packages?.let { put(AuthenticationFunction.Packages, it) }
            functions?.register?.let { put(AuthenticationFunction.Register, it) }
            functions?.account?.let { put(AuthenticationFunction.Account, it) }
            functions?.change?.let { put(AuthenticationFunction.Change, it) }
            functions?.logout?.let { put(AuthenticationFunction.Logout, it) }
            functions?.websso?.let { put(AuthenticationFunction.WebSso, it) }
            functions?.receipt?.let { put(AuthenticationFunction.Receipt, it) }
            functions?.voucher?.let { put(AuthenticationFunction.Voucher, it) }
            functions?.getvoucher?.let { put(AuthenticationFunction.getVoucher, it) }
            functions?.migrateLogin?.let { put(AuthenticationFunction.MigrateLogin, it) }
            functions?.reversePairingCheck?.let { put(AuthenticationFunction.ReversePairingCheck, it) }
            functions?.reversePairingConfirm?.let { put(AuthenticationFunction.ReversePairingConfirm, it) }
            functions?.reversePairingRequest?.let { put(AuthenticationFunction.ReversePairingRequest, it) }
            functions?.simpleSignup?.let { put(AuthenticationFunction.SimpleSignup, it) }
            functions?.loginByToken?.let { put(AuthenticationFunction.LoginByToken, it) }
            functions?.forgotPassword?.let { put(AuthenticationFunction.ForgotPassword, it) }
            functions?.getMigrationToken?.let { put(AuthenticationFunction.GetMigrationToken, it) }
            functions?.ziggoLogin?.let { put(AuthenticationFunction.ZiggoLogin, it) }
            functions?.nonce?.let { put(AuthenticationFunction.Nonce, it) }
            functions?.orangeSmsLogin?.let { put(AuthenticationFunction.OrangeSmsLogin, it) }
            functions?.orangeLogin?.let { put(AuthenticationFunction.OrangeLogin, it) }
        }
    }

    /**
     * Maps the responses one to one in list order. Scalar fields are copied as they are, and
     * authenticationFunctions is replaced by the map built in mapAuthenticationFunctions.
     */
    private fun mapProviders(authenticators: List<TvApiSsoAuthenticatorResponse>): List<TvApiSsoAuthenticator> {
        return authenticators.map { response ->
            val title = response.title
            val key = response.key
            val type = response.type
            val isDefault = response.default
            val forcedRefresh = response.forcedRefresh
            val forcedRefreshDelay = response.forcedRefreshDelay
            val functions = mapAuthenticationFunctions(response.authenticationFunctions)

            TvApiSsoAuthenticator(
                    title,
                    key,
                    type,
                    isDefault,
                    functions,
                    forcedRefresh,
                    forcedRefreshDelay
            )
        }.toList()
    }

    fun map(source: ProvisionResponse, isSsoFlowEnabled: Boolean): Provision {
        val session = source.session
        val system = source.system
        // The single "provider" is used only when it is non-null and isSsoFlowEnabled is true;
        // otherwise the "providers" list is used. For example, with provider A and providers [B,
        // C], the result is [A] when the flag is true and [B, C] when it is false. If the chosen
        // value is null, mapProviders is skipped and the result stays null.
        val authenticators = source.authenticator.let {
            if (it != null) {
                // The single provider is only used when the SSO flow is enabled
                val provider = if (isSsoFlowEnabled) {
                    it
                } else null

                if (provider != null) listOf(provider) else source.authenticators
            } else {
                source.authenticators
            }
        }?.let { mapProviders(it) }
        val branding = source.branding
        val consent = source.consent
        val vacuum = source.ui

        // Only the "providers" list is checked, never the single "provider". With the flag true, a
        // null list and a provider of type "m7_sso" gives null here. When the flag is false, the
        // result is false or null.
        val isSSOEnabled = source.authenticators?.any {
            it.type == "m7_sso" && isSsoFlowEnabled }
        // A null result from a missing list becomes false, so Provision always receives a non-null
        // migration flag from this mapper.
        val isM7SSOMigration = (isSSOEnabled ?: false)

        return Provision(session, system, authenticators, branding, consent, vacuum, isM7SSOMigration)
    }
}
