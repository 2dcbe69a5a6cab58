/*
 * Runs two login sequences against the session handler. One logs in with an SSO token, refreshes
 * entitlements and returns the parsed login result. The other logs in again, then clears caches,
 * refreshes profile and entitlements, signals a reload to collectors of the shared flow, and
 * fetches the inbox.
 */
package app.session

import kotlinx.coroutines.flow.MutableSharedFlow
import app.channel.bouquet.EntitlementsRepository
import app.channel.bouquet.ProfileNotifier
import app.cacheregistry.CacheInvalidator
import app.zenvoto.ZenvotoApi
import app.navbar.AuthSession
import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy

class LoginFlow(
    private val sessionHandler: AuthSession,
    private val msqProfileController: ProfileNotifier,
    private val msqEntitlementsController: EntitlementsRepository,
    private val cacheCleaner: CacheInvalidator,
    private val zenvotoHelper: ZenvotoApi,
    private val reloadEvent: MutableSharedFlow<Unit>,
) {
    suspend fun loginWithSso(ssoTokenStrategy: SSOTokenStrategy) : TvApiLoginResult? {
        val loginResult = sessionHandler.login(ssoToken = ssoTokenStrategy, sendOldToken = false)
        val tvApiLoginResult = loginResult.getData() as TvApiLoginResult?
        msqEntitlementsController.refresh()
        return tvApiLoginResult
    }

    suspend fun refreshAfterLogin() {
        // Each step is awaited in turn, so an exception from any call skips all later steps,
        // including the reload signal and inbox fetch.
        sessionHandler.login(sendOldToken = false)
        cacheCleaner.notifyListeners()
        msqProfileController.refreshProfile()
        msqEntitlementsController.refresh()
        reloadEvent.emit(Unit)
        zenvotoHelper.fetchInbox()
    }
}
