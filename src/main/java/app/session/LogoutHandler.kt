/*
 * Logs the user out and then clears local session state. verifyAuthentication picks one of two
 * paths: for an M7 SSO provision it unregisters the current device, and otherwise it POSTs to the
 * provisioned Logout endpoint and checks the parsed AuthenticationResponse. The OkHttp callback
 * and the suspending caller meet through a CompletableDeferred, which whichever callback fires
 * completes. logout clears preferences, session, caches and provision state only when that check
 * returns true.
 */
package app.session

import android.net.Uri
import app.amplitude.SessionInitializer
import app.cacheregistry.CacheInvalidator
import app.cast.CastDeviceControl
import app.config.AppPreferences
import app.consent.ConsentManager
import app.consent.ProvisionCache
import app.devices.repository.DeviceRepository
import app.zenvoto.ZenvotoApi
import app.extensions.getAuthenticationFunctions
import app.extensions.getDefaultContentType
import app.extensions.isM7SsoType
import app.extensions.parseAuthResponse
import app.navbar.ApiResultMapper
import app.navbar.AuthSession
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.isCorrectResponse
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * okHttpClient and gson are passed only to BaseApiClient, and the request code below uses its
 * okHttpClient and gson members.
 */
class LogoutHandler constructor(
    private val prefs: AppPreferences,
    private val sessionHandler: AuthSession,
    private val provisionRepository: ConsentManager,
    private val devicesTransaction: DeviceRepository,
    private val cacheCleaner: CacheInvalidator,
    private val sessionProvisionProvider: ProvisionCache,
    okHttpClient: OkHttpClient,
    gson: Gson,
    private val zenvotoHelper: ZenvotoApi,
    private val amplitudeSessionHandler: SessionInitializer,
    private val logoutAdditionalActions: CastDeviceControl
) : BaseApiClient(okHttpClient, gson) {

    /**
     * Returns null when no provision is fetched, when the provision has no authentication
     * functions, or when it has no Logout entry.
     */
    private suspend fun getLogoutEndpoint(): String? {
        return provisionRepository.fetchProvision()
            ?.getAuthenticationFunctions()?.get(AuthenticationFunction.Logout)?.endpoint
    }

    private suspend fun verifyAuthentication(): Boolean {
        // M7 SSO sessions are ended by unregistering the device
        val provision = provisionRepository.getSessionProvision()
        // A null provision falls through to the HTTP logout path rather than failing.
        if (provision != null && provision.isM7SsoType()) {
            // A null from unregisterDevice, meaning there is no current device id, counts as a
            // failed logout.
            return unregisterDevice() == true
        }
        // Without an endpoint no request is sent, so logout returns false and no local state is
        // cleared.
        val url = getLogoutEndpoint() ?: return false
        val call = okHttpClient.newCall(
            Request.Builder()
                .url(url)
                .post(RequestBody.create(getDefaultContentType(), gson.toJson("")))
                .build()
        )
        // The coroutine suspends on the IO dispatcher until one of the callbacks completes the
        // deferred, so any time limit comes only from the client's own settings.
        val result = withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<AuthenticationResponse>>()
            call.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // empty objects in the body are read as empty arrays
                    val json = try {
                        // The replace covers every "{}" substring, so {"a":{},"b":1} is parsed as
                        // {"a":[],"b":1}. The use block closes the response after the body has
                        // been peeked.
                        response.use { it.peekBody(Long.MAX_VALUE).string() }?.replace("{}", "[]")
                    } catch (e: IOException) {
                        // The early return keeps the deferred from being completed a second time
                        // below.
                        deferred.complete(ApiResultMapper.error(e))
                        return
                    }
                    val responseResult: Result<AuthenticationResponse> = if (json == null) {
                        ApiResultMapper.error(IllegalStateException("Null response from ${call.request().url}"))
                    } else {
                        try {
                            // If the branch value is already a Result, such as a
                            // NorvatorErrorResult, it is used as it is, and any other value is
                            // wrapped with ApiResultMapper.success.
                            val value: Any? = when (AuthenticationResponse::class) {
                                Int::class -> json.toInt()
                                Long::class -> json.toLong()
                                Boolean::class -> json.toBoolean()
                                String::class -> json
                                JSONObject::class -> JSONObject(json)
                                XmlAuthResponse::class -> json.parseAuthResponse()
                                Uri::class -> Uri.parse(json)
                                else -> {
                                    val parser = gson ?: throw IllegalStateException()
                                    // Only 4xx bodies are first read as GenericErrorResponse. For
                                    // example, a 404 whose errorLevel parses to an error level
                                    // becomes a NorvatorErrorResult, while any other level makes
                                    // the same JSON be parsed again as AuthenticationResponse.
                                    val errorResponse = if (response.code in 400..499) {
                                        parser.fromJson(json, GenericErrorResponse::class.java)
                                    } else {
                                        null
                                    }
                                    if (errorResponse != null) {
                                        val level = ErrorLevel.parse(errorResponse.errorLevel)
                                        if (level != null && level.isError) {
                                            NorvatorErrorResult<AuthenticationResponse>(ErrorMapper.map(errorResponse))
                                        } else {
                                            parser.fromJson(json, AuthenticationResponse::class.java)
                                        }
                                    } else {
                                        parser.fromJson(json, AuthenticationResponse::class.java)
                                    }
                                }
                            }
                            (value as? Result<AuthenticationResponse>)
                                ?: ApiResultMapper.success(value) as Result<AuthenticationResponse>
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Parse failures become an error result and do not escape the
                            // callback, so the awaiting coroutine still resumes.
                            ApiResultMapper.error(e)
                        }
                    }
                    deferred.complete(responseResult)
                }

                // Network errors and cancellations complete the deferred with an error result.
                override fun onFailure(call: Call, e: IOException) {
                    deferred.complete(ApiResultMapper.error(e))
                }
            })
            deferred.await()
        }
        // A null from get() or a null authenticationResult counts as failure. The result is true
        // only when the server's result passes isCorrectResponse.
        return result.get()?.authenticationResult?.isCorrectResponse() == true
    }

    /**
     * If there is no current device id, the method returns null without trying to unregister.
     * Otherwise it returns true only when unregistering yields a SuccessResult.
     */
    private suspend fun unregisterDevice(): Boolean? {
        return devicesTransaction.getCurrentDeviceId().get()?.let { currentDeviceId ->
            devicesTransaction.unregisterDevice(currentDeviceId) is SuccessResult
        }
    }

    /**
     * The cleanup runs only after verifyAuthentication returns true. On false, preferences,
     * session and caches stay as they were.
     */
    suspend fun logout(): Boolean {
        return verifyAuthentication().also {
            if (it) {
                prefs.logout()
                sessionHandler.resetSession()
                cacheCleaner.notifyListeners()
                zenvotoHelper.clearCache()
                zenvotoHelper.onForeground()
                // The provision returned here is discarded, and the call is made only for its
                // effects.
                sessionProvisionProvider.fetchProvision()
                amplitudeSessionHandler.onSessionReady()
                logoutAdditionalActions.disconnect()
            }
        }
    }
}
