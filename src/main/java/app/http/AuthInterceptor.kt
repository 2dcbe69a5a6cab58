package app.http

import app.cache.bearerRequest
import app.cache.buildUnauthenticatedResponse
import app.cache.isHostMatch
import app.cache.proceedWithRetry
import app.config.AppPreferences
import app.di2.toDisplayError
import app.extensions.getDefaultContentType
import app.extensions.hasInvalidTokenResponse
import app.extensions.hasRemovedDeviceTokenResponse
import app.navbar.AuthSession
import app.navbar.BackoffOsdState
import app.navbar.currentBackOffData
import app.navbar.emitBackOffData
import app.network.TvapiSessionValidator
import app.norvator.tv.norvator.ds.network.interceptor.DeviceRemovedFromAccountException
import app.norvator.tv.norvator.ds.network.interceptor.UnauthenticatedResponseException
import app.norvator.tv.norvator.model.common.BackoffOSDData
import app.norvator.tv.norvator.model.tvapi.NorvatorError
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.Route
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

/**
 * Authentication interceptor and authenticator for TVAPI.
 *
 * Responsibilities:
 * 1. Primary path: intercept() – attaches a LOCALLY-scoped token to the
 *    outgoing TVAPI request. The token is stored in the request object, NOT in a
 *    shared variable, so concurrent intercept() calls cannot contaminate each
 *    other's tokens.
 * 2. Backoff gate: if a backoff dialog is currently visible, all requests
 *    are blocked with HTTP 500.
 * 3. Backoff retry: when the response body carries a backoff value, show the
 *    backoff OSD, wait and retry.
 * 4. Authenticator fallback: when TVAPI responds with an invalid-token response,
 *    revalidate the token and retry. Shows logging-out dialog when the device
 *    has been removed from the account.
 * 5. Node header persistence: the tvapi-node header of responses passed to
 *    authenticate() is saved as a side-effect.
 */
class AuthInterceptor(
    private val sessionHandler: AuthSession,
    private val tokenValidator: TvapiSessionValidator,
    private val backoffEvent: BackoffOsdState,
    private val sharedPrefs: AppPreferences,
    tvapiEndpoint: String,
) : Interceptor, Authenticator {

    /**
     * Parsed once at construction; a malformed endpoint makes toHttpUrl throw here rather than per
     * request.
     */
    private val tvapiHost: String = tvapiEndpoint.toHttpUrl().host

    // -----------------------------------------------------------------------
    // Primary interceptor
    // -----------------------------------------------------------------------

    override fun intercept(chain: Interceptor.Chain): Response {
        // Block all requests while a backoff dialog is on screen.
        blockIfBackoffInProgress(chain)?.let { return it }

        val request = chain.request()

        // Other hosts go through without a token, though the backoff gate above still applies to
        // them.
        if (!chain.isHostMatch(tvapiHost)) return chain.proceed(chain.request())

        // Attach the current session token (if any) using a locally-scoped
        // variable so concurrent intercept() calls cannot share state.
        val currentToken = sessionHandler.token
        // A blank token takes the lock; another thread may have stored a token meanwhile, so it is
        // re-read before revalidating.
        val requestWithToken = if (currentToken.isNullOrBlank()) {
            synchronized(interceptLock) {
                val tokenNow = sessionHandler.token
                if (currentToken != tokenNow && tokenNow.isNullOrBlank().not()) {
                    chain.request().bearerRequest(tokenNow!!)
                } else {
                    // Returning inside synchronized releases the lock; getValidToken has already
                    // reset the session when it gives null.
                    val validToken = getValidToken() ?: return request.buildUnauthenticatedResponse()
                    chain.request().bearerRequest(validToken)
                }
            }
        } else {
            chain.request().bearerRequest(currentToken)
        }

        // Only TVAPI requests get backoff retries; other hosts returned above.
        return retryAfterBackoff(requestWithToken.proceedWithRetry(chain), requestWithToken, chain)
    }

    // -----------------------------------------------------------------------
    // Authenticator: invalid-session fallback
    // -----------------------------------------------------------------------

    override fun authenticate(route: Route?, response: Response): Request? {
        // Stored before either throw below, so the node header is kept on every 401.
        saveNodeHeader(response.header("tvapi-node"))
        // runBlocking holds this OkHttp thread for LOGOUT_DELAY: 3000 ms, shown on the OSD as 3
        // seconds, then logs out.
        if (response.hasRemovedDeviceTokenResponse()) {
            // Show the logged-out OSD for LOGOUT_DELAY ms, then log out.
            runBlocking {
                showBackoffAndWait(
                    BackoffOSDData("sg.ui.error.session_logged_out", TimeUnit.MILLISECONDS.toSeconds(LOGOUT_DELAY)),
                    LOGOUT_DELAY,
                ) { sessionHandler.handleLogOut() }
            }
            // Throwing fails the call instead of returning null, so the caller sees the removal.
            throw DeviceRemovedFromAccountException()
        }
        // A 401 without the invalid-token marker also throws rather than handing back the
        // response.
        if (!response.hasInvalidTokenResponse()) throw UnauthenticatedResponseException(response)
        // Synchronized so concurrent 401 responses don't race through revalidation.
        synchronized(authLock) {
            // null tells OkHttp not to retry and to deliver the 401 as is.
            val validToken = getValidToken() ?: return null
            return response.request.bearerRequest(validToken)
        }
    }

    // -----------------------------------------------------------------------
    // Shared helpers
    // -----------------------------------------------------------------------

    /** Read a stored token and validate it; reset session on failure. */
    private fun getValidToken(): String? {
        // Validates loginToken, which may differ from the token read in intercept().
        val token = sessionHandler.loginToken
        return if (tokenValidator.isSessionValid(token)) {
            token
        } else {
            sessionHandler.resetSession()
            null
        }
    }

    /**
     * If a backoff OSD is already on screen, block the request without hitting the
     * network.
     */
    private fun blockIfBackoffInProgress(chain: Interceptor.Chain): Response? =
        runBlocking {
            // Blocks the calling thread while reading the backoff state.
            if (currentBackOffData(backoffEvent) != null) {
                Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(HttpURLConnection.HTTP_INTERNAL_ERROR)
                    .body(errorMessage.toResponseBody(getDefaultContentType()))
                    .message("backoff value handling in progress")
                    .build()
            } else {
                null
            }
        }

    /**
     * When the response is a TVAPI backoff, show the backoff OSD and retry the
     * request with the original local token. Only retries while the response body
     * carries a backoff value.
     */
    private fun retryAfterBackoff(
        response: Response,
        request: Request,
        chain: Interceptor.Chain,
    ): Response {
        return try {
            // Synchronized so simultaneous backoff responses are handled one at a time.
            synchronized(backoffLock) {
                // peekBody copies the body, so the response returned below can still be read.
                val errorBody = response.peekBody(Long.MAX_VALUE)
                // An empty body parses to null and non-JSON throws; both end in the catch,
                // returning the original response.
                val result = Gson().fromJson(errorBody.string(), NorvatorError::class.java)
                if (result.backoff != null) {
                    runBlocking {
                        applyBackoff(result)
                        // Recursive and reentrant under backoffLock: retries until a response
                        // carries no backoff, holding the lock through every wait.
                        retryAfterBackoff(chain.proceed(request), request, chain)
                    }
                } else {
                    response
                }
            }
        } catch (e: IOException) {
            throw e
        } catch (e: Exception) {
            response
        }
    }

    /**
     * Resolves the backoff OSD parameters from [result], shows the dialog, and waits
     * for the backoff duration before returning. Must be called in a suspend context.
     */
    private suspend fun applyBackoff(result: NorvatorError) {
        // backoff is in seconds: 5 gives a 5000 ms delay and 5 seconds on the OSD.
        result.backoff?.let { backoff ->
            val delayMillis = backoff.toLong() * 1000L
            val translatedMessage = result.toDisplayError(true).translationKey
            val osdData = BackoffOSDData(translatedMessage, TimeUnit.MILLISECONDS.toSeconds(delayMillis))
            showBackoffAndWait(osdData, delayMillis)
        }
    }

    /**
     * Shows the backoff OSD, waits [delayValue] ms, then calls [block].
     * If an OSD is already showing, only waits out its remaining time, then calls [block].
     * Callers are responsible for managing their own synchronization.
     */
    private suspend fun showBackoffAndWait(
        data: BackoffOSDData,
        delayValue: Long,
        block: suspend () -> Unit = {},

        ) {

        // Reuse the current visible OSD instead of replacing it.
        if (currentBackOffData(backoffEvent) != null) {
            // A missing, zero or negative remainder skips the wait. In this branch block is still
            // called.
            val remainingSeconds = backoffEvent.currentBackOffValueInSec?.takeIf { it > 0 }
            if (remainingSeconds != null) delay(TimeUnit.SECONDS.toMillis(remainingSeconds))
            block()
            return
        }

        // The OSD is cleared before block runs, so logout happens after the dialog closes.
        emitBackOffData(backoffEvent, data)
        delay(delayValue)
        emitBackOffData(backoffEvent, null)
        block()
    }

    /** Persist the tvapi-node response header to SharedPreferences when present. */
    private fun saveNodeHeader(tvApiNodeHeader: String?) {
        if (!tvApiNodeHeader.isNullOrBlank()) {
            sharedPrefs.setTvApiNode(tvApiNodeHeader)
        }
    }

    /**
     * Locks live in the companion, so they are shared across all AuthInterceptor instances.
     */
    companion object {
        /** How long the logged-out OSD is shown before logging out after a device-removed event. */
        private const val LOGOUT_DELAY = 3000L

        // language=JSON
        private const val errorMessage =
            "{\"Message\": \"backoff value handling in progress\", \"label\": \"sg.ui.error.something.wrong\"}"

        // Separate locks so backoff handling and auth don't block each other.
        private val interceptLock = Any()
        private val authLock = Any()
        private val backoffLock = Any()
    }
}
