package app.session

import app.config.AppPreferences
import app.navbar.AuthSession
import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy

/**
 * Wraps AuthSession login so that the SSO token and demo flag are stored in AppPreferences.
 */
class LoginRepository(
        private val sharedPrefs: AppPreferences,
        private val sessionHandler: AuthSession
) {
    fun getSsoTokenStrategy(): SSOTokenStrategy? {
        return sessionHandler.ssoTokenStrategy
    }

    /**
     * Attempts to log in with the given SSO token. Saves the SSO token first and stores the demo
     * mode flag of the login result.
     *
     * @param ssoTokenStrategy SSO token strategy
     * @param sendOldToken Include old token
     * @return Login result
     */
    suspend fun loginWithSso(
        ssoTokenStrategy: SSOTokenStrategy,
        sessionProperties: SessionProperties?,
        sendOldToken: Boolean = false,
        deviceToRemove: String? = null,
        forcedRefresh: Boolean = false,
        forcedRefreshDelay: Int = 0,
        handleRetry: Boolean = false
    ): Result<TvApiLoginResult> {
        // The token is saved before the login call, so it is stored even if the login fails.
        sharedPrefs.saveSsoToken(ssoTokenStrategy.token, ssoTokenStrategy.timestamp)
        val response =
                sessionHandler.login(
                        ssoTokenStrategy,
                        sessionProperties,
                        sendOldToken,
                        removeDevice = deviceToRemove,
                        ssoRefresh = forcedRefresh,
                        forcedRefreshDelay = forcedRefreshDelay,
                        handleRetry = handleRetry
                )

        // When getData returns null the stored flag is left unchanged; a null or false demo flag
        // stores 0.
        response.getData()?.let { data -> sharedPrefs.isDemoUser = data.demo == true }

        return response
    }

    /** Attempts a login with the session handler's default parameters. */
    suspend fun restoreSession(): Result<TvApiLoginResult> {
        return sessionHandler.tryLogin()
    }
}
