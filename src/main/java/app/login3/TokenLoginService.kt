/*
 * Exchanges a login token for an SSO token over HTTP. loginWithToken finds the LoginByToken
 * endpoint in the provision and posts a JSON request. The request is built from the token, the
 * device info and the stored SSO token. A CompletableDeferred bridges OkHttp's asynchronous
 * callback into the coroutine. The response body becomes a Result, with 4xx error payloads mapped
 * to NorvatorErrorResult. A returned SSO token is saved in preferences and, if requested, a
 * session login follows; the boolean reports whether every step succeeded.
 */
package app.login3

import android.net.Uri
import app.config.AppPreferences
import app.consent.ConsentManager
import app.extensions.getAuthenticationFunctions
import app.extensions.getDefaultContentType
import app.extensions.parseAuthResponse
import app.login4.DeviceInfoProvider
import app.navbar.ApiResultMapper
import app.navbar.AuthSession
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi_login.login.LoginByTokenRequest
import app.norvator.tv.norvator.model.tvapi_login.login.LoginByTokenResponse
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class TokenLoginService(
    private val sharedPrefs: AppPreferences,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val provisionRepository: ConsentManager,
    private val okHttpClient: OkHttpClient,
    private val sessionHandler: AuthSession,
    private val gson: com.google.gson.Gson
) {

    /**
     * Returns true only if an SSO token came back and was saved and, when performLogin is true,
     * sessionHandler.login also returned a SuccessResult.
     */
    suspend fun loginWithToken(
        token: String,
        performLogin: Boolean = true
    ): Boolean {

        // Each lookup stops with false when it finds nothing: no provision, no function map, no
        // LoginByToken entry or no endpoint, and in each case no request is sent.
        val provision = provisionRepository.fetchProvision() ?: return false
        val authFunctionsMap = provision.getAuthenticationFunctions() ?: return false
        val authFunction = authFunctionsMap[AuthenticationFunction.LoginByToken] ?: return false
        val url = authFunction.endpoint ?: return false

        // The stored SSO token is sent along with the new token and the device info; Gson
        // serializes the request, which is posted with the default content type.
        val request = LoginByTokenRequest(
            token = token,
            deviceInfo = deviceInfoProvider.buildDeviceInfo(),
            ssoToken = sharedPrefs.getSsoToken()
        )

        val callRequest = Request.Builder()
            .url(url)
            .post(gson.toJson(request).toRequestBody(getDefaultContentType()))
            .build()

        val call = okHttpClient.newCall(callRequest)

        val result = withContext(
            Dispatchers.IO
        ) {

            // The deferred turns OkHttp's callback into a value the coroutine can await; each
            // callback path completes it once with a Result, either success or error.
            val completable =
                CompletableDeferred<Result<LoginByTokenResponse>>()

            call.enqueue(object : Callback {

                @Suppress("UNCHECKED_CAST")
                override fun onResponse(
                    call: Call,
                    response: Response
                ) {

                    // A read error completes the deferred with an error result and returns, so the
                    // parsing below never runs for that response.
                    val body = try {
                        // peekBody with Long.MAX_VALUE copies the whole body before use closes the
                        // response; then every literal {} becomes [], e.g. {"items":{}} turns into
                        // {"items":[]}, before parsing.
                        response.use { it.peekBody(Long.MAX_VALUE).string() }
                            ?.replace("{}", "[]")
                    } catch (e: IOException) {
                        completable.complete(ApiResultMapper.toErrorResult(e))
                        return
                    }

                    val result: Result<LoginByTokenResponse> = when {

                        body == null ->
                            ApiResultMapper.toErrorResult(
                                IllegalStateException(
                                    "Null response from ${call.request().url}"
                                )
                            )

                        else -> try {

                            // The value is either a Result already, such as NorvatorErrorResult, or
                            // a raw parsed object that is wrapped as a success.
                            val data: Any? = when (LoginByTokenResponse::class) {

                                Int::class -> body.toInt()

                                Long::class -> body.toLong()

                                Boolean::class -> body.toBoolean()

                                String::class -> body

                                JSONObject::class -> JSONObject(body)

                                XmlAuthResponse::class ->
                                    body.parseAuthResponse()

                                Uri::class -> Uri.parse(body)

                                else -> {

                                    // Only 4xx bodies are first read as GenericErrorResponse. For
                                    // example, a 401 whose errorLevel parses to an error level
                                    // gives a NorvatorErrorResult built by ErrorMapper. A
                                    // non-error or null level, a body Gson reads as null, or any
                                    // other status code is parsed as LoginByTokenResponse instead.
                                    val errorResponse =
                                        if (response.code in 400..499) {
                                            gson.fromJson(
                                                body,
                                                GenericErrorResponse::class.java
                                            )
                                        } else null

                                    if (errorResponse != null) {
                                        val level =
                                            ErrorLevel.parse(
                                                errorResponse.errorLevel
                                            )

                                        if (level?.isError == true) {
                                            NorvatorErrorResult<LoginByTokenResponse>(
                                                ErrorMapper.map(errorResponse)
                                            )
                                        } else {
                                            gson.fromJson(
                                                body,
                                                LoginByTokenResponse::class.java
                                            )
                                        }
                                    } else {
                                        gson.fromJson(
                                            body,
                                            LoginByTokenResponse::class.java
                                        )
                                    }
                                }
                            }

                            (data as? Result<LoginByTokenResponse>)
                                ?: ApiResultMapper.toSuccessResult(
                                    data
                                ) as Result<LoginByTokenResponse>

                        } catch (e: Exception) {
                            // Any exception while parsing, such as malformed JSON, is printed and
                            // returned as an error result, so the deferred is still completed.
                            e.printStackTrace()
                            ApiResultMapper.toErrorResult(e)
                        }
                    }

                    completable.complete(result)
                }

                // Transport failures such as no connection or a timeout never reach onResponse;
                // they are mapped to an error result here.
                override fun onFailure(
                    call: Call,
                    e: IOException
                ) {
                    completable.complete(
                        ApiResultMapper.toErrorResult(e)
                    )
                }
            })

            // Suspends until onResponse or onFailure completes the deferred; the call itself runs
            // on OkHttp's dispatcher threads.
            completable.await()
        }

        val data = result.getData()

        // getData supplies the response payload; without an ssoToken there, the method returns
        // false and nothing is saved.
        val ssoToken = data?.ssoToken ?: return false

        // The token is stored together with the current time taken from now.
        sharedPrefs.saveSsoToken(ssoToken, now)

        // With performLogin false the caller only refreshes the stored SSO token and gets true;
        // otherwise the session login decides the result.
        return if (performLogin) {
            val loginResult = sessionHandler.login()
            loginResult is SuccessResult<*>
        } else {
            true
        }
    }
}
