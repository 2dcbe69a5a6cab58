/*
 * Runs a login through the given session handler only when a provision can be fetched, then
 * refreshes the profile after a successful result. The fetched provision's session takes
 * precedence over the caller's session properties whenever it is non-null.
 */
package app.navbar

import app.channel.bouquet.ProfileNotifier
import app.consent.ProvisionCache
import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy

class SessionLoginCoordinator(
    private val sessionProvisionProvider: ProvisionCache,
    private val profileController: ProfileNotifier
) {

    /**
     * Returns null without calling the handler when fetchProvision yields null; otherwise it hands
     * back the handler's result unchanged.
     */
    suspend fun login(
        sessionHandler: SessionHandler,
        ssoToken: SSOTokenStrategy?,
        sessionProperties: SessionProperties?,
        sendOldToken: Boolean,
        invocationCount: Int,
        removeDevice: String?,
        ssoRefresh: Boolean,
        forcedRefreshDelay: Int,
        handleRetry: Boolean
    ): Result<TvApiLoginResult>? = sessionProvisionProvider.fetchProvision()?.let { provision ->
        sessionHandler.login(
            ssoToken,
            provision.session ?: sessionProperties,
            sendOldToken,
            invocationCount,
            removeDevice,
            ssoRefresh,
            forcedRefreshDelay,
            handleRetry
        ).also { result ->
            if (result is SuccessResult) {
                // Runs only for SuccessResult; any other result skips the profile refresh.
                profileController.refreshProfile()
            }
        }
    }
}
