/*
 * Declares an authenticated session: two login calls with identical parameters and defaults, each
 * returning a Result of TvApiLoginResult, plus logout, reset, read-only session values and flows
 * that observers collect.
 */
package app.navbar

import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import kotlinx.coroutines.flow.Flow

interface AuthSession {

    /**
     * tryLogin and login are interchangeable at the interface level, so a call with no arguments
     * depends wholly on these defaults.
     */
    suspend fun tryLogin(
        ssoToken: SSOTokenStrategy? = null,
        sessionProperties: SessionProperties? = null,
        sendOldToken: Boolean = true,
        invocationCount: Int = 0,
        removeDevice: String? = null,
        ssoRefresh: Boolean = false,
        forcedRefreshDelay: Int = 0,
        handleRetry: Boolean = false
    ): Result<TvApiLoginResult>

    suspend fun login(
        ssoToken: SSOTokenStrategy? = null,
        sessionProperties: SessionProperties? = null,
        sendOldToken: Boolean = true,
        invocationCount: Int = 0,
        removeDevice: String? = null,
        ssoRefresh: Boolean = false,
        forcedRefreshDelay: Int = 0,
        handleRetry: Boolean = false
    ): Result<TvApiLoginResult>


    suspend fun handleLogOut(withoutEmit: Boolean = false)

    fun resetSession()

    val isLoggedIn: Boolean
    val token: String?
    val loginToken: String?

    val ssoTokenStrategy: SSOTokenStrategy?

    val loginSignal: Flow<Unit>

    /**
     * Observers collect this for nullable AuthenticationApi values.
     */
    val authFlow: AuthenticationFlow
}
