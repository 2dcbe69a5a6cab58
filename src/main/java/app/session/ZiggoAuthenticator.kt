/*
 * Turns an authorization redirect into an authentication result. `authenticate` first checks that
 * the redirect's state matches the caller's CSRF value and reads its code. It then looks up the
 * ZiggoLogin endpoint from the provision and posts a JSON login request built with device info.
 * The OkHttp call is enqueued, and its callback completes a CompletableDeferred that the coroutine
 * awaits. Every callback path must therefore complete it, or the caller suspends indefinitely.
 */
package app.session

import android.net.Uri
import app.consent.ConsentManager
import app.extensions.getAuthenticationFunctions
import app.extensions.getDefaultContentType
import app.extensions.parseAuthResponse
import app.login4.DeviceInfoProvider
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.ziggo.ZiggoLoginRequest
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request.Builder as HttpRequestBuilder
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response as HttpResponse
import org.json.JSONObject
import java.io.IOException
import kotlin.reflect.KClass

class ZiggoAuthenticator(private val okHttpClient: OkHttpClient,
                         private val provisionRepository: ConsentManager,
                         private val deviceInfoProvider: DeviceInfoProvider,
                         private val gson: Gson) {

    companion object {
        private const val ZIGGO_CODE = "code"
    }

    /**
     * Validation failures come back as ErrorResult values rather than exceptions. A network
     * failure, an unreadable body or a parse error comes back as an ApiResultMapper error instead.
     */
    suspend fun authenticate(redirectUrl: Uri, createdCSRF: String): Result<AuthenticationResponse> {

        // A redirect without a state parameter yields null, which can never equal the non-null
        // createdCSRF, so it is rejected here too.
        val ziggoState = redirectUrl.getQueryParameter("state")
        if (ziggoState != createdCSRF) return ErrorResult(
            IllegalStateException("Ziggo Authorization was corrupted.")
        )
        // Checked only after the state matches, so a forged redirect never reaches the endpoint
        // lookup.
        val ziggoCode = redirectUrl.getQueryParameter(ZIGGO_CODE) ?: return ErrorResult(
            IllegalStateException("Ziggo code is unavailable.")
        )

        // The result is used through safe calls, so a null provision ends in the "endpoint is
        // unavailable" error below.
        val provision = provisionRepository.fetchProvision()

        val authFunctionUrl = provision?.getAuthenticationFunctions()?.get(AuthenticationFunction.ZiggoLogin)?.endpoint
            ?: return ErrorResult(
                IllegalStateException("ZiggoLogin endpoint is unavailable.")
            )

        // Only the code is sent. The state served its purpose in the CSRF check above.
        val loginRequest = ZiggoLoginRequest(
            deviceInfo = deviceInfoProvider.buildDeviceInfo(),
            code = ziggoCode
        )
        val call = okHttpClient.newCall(
            HttpRequestBuilder()
                .url(authFunctionUrl)
                .post(gson.toJson(loginRequest).toRequestBody(getDefaultContentType()))
                .build()
        )
        // This local is what the anonymous callback below reads when it parses the body.
        val gson = this.gson

        // The enqueued callback runs on OkHttp's own threads. This block only suspends on await
        // until one of them completes the deferred.
        return withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<AuthenticationResponse>>()
            call.enqueue(object : Callback {
                @Suppress("UNCHECKED_CAST")
                override fun onResponse(call: Call, response: HttpResponse) {
                    // Empty objects are read as empty arrays
                    val body = try {
                        // `use` closes the response once the body has been read whole into memory.
                        // The replace hits every occurrence, nested ones included, so
                        // `{"a":{},"b":1}` becomes `{"a":[],"b":1}`.
                        response.use { it.peekBody(Long.MAX_VALUE).string() }?.replace("{}", "[]")
                    } catch (e: IOException) {
                        deferred.complete(ApiResultMapper.error(e))
                        // Leaves onResponse once the deferred holds the IO error, so it is not
                        // completed a second time below.
                        return
                    }
                    val result: Result<AuthenticationResponse> = if (body == null) {
                        ApiResultMapper.error(IllegalStateException("Null response from ${call.request().url}"))
                    } else {
                        try {
                            val responseType: KClass<*> = AuthenticationResponse::class
                            val parsed: Any? = when (responseType) {
                                Int::class -> body.toInt()
                                Long::class -> body.toLong()
                                Boolean::class -> body.toBoolean()
                                String::class -> body
                                JSONObject::class -> JSONObject(body)
                                XmlAuthResponse::class -> body.parseAuthResponse()
                                Uri::class -> Uri.parse(body)
                                else -> {
                                    val parser = gson ?: throw IllegalStateException()
                                    // Only client errors may carry a generic error body
                                    val errorResponse = if (response.code in 400 until 500) {
                                        // Only a status from 400 to 499 is read as a generic error
                                        // body. For example, a 401 is tried as
                                        // GenericErrorResponse, but a 500 skips straight to the
                                        // normal parse.
                                        parser.fromJson(body, GenericErrorResponse::class.java)
                                    } else {
                                        null
                                    }
                                    if (errorResponse != null) {
                                        // An unrecognised or missing level parses to null. In that
                                        // case, and for non-error levels, the body is deserialized
                                        // again as a normal AuthenticationResponse.
                                        val level = ErrorLevel.parse(errorResponse.errorLevel)
                                        if (level != null && level.isError) {
                                            // Built from the mapped error so callers receive the
                                            // service's own error details, not a parsing failure.
                                            NorvatorErrorResult<AuthenticationResponse>(ErrorMapper.map(errorResponse))
                                        } else {
                                            parser.fromJson(body, AuthenticationResponse::class.java)
                                        }
                                    } else {
                                        parser.fromJson(body, AuthenticationResponse::class.java)
                                    }
                                }
                            }
                            // A NorvatorErrorResult passes through unchanged; any other parsed
                            // value is wrapped as a success.
                            parsed as? Result<AuthenticationResponse>
                                ?: ApiResultMapper.success(parsed) as Result<AuthenticationResponse>
                        } catch (e: Exception) {
                            // Catching here means malformed JSON or a failed conversion still
                            // completes the deferred, with an error result.
                            e.printStackTrace()
                            ApiResultMapper.error(e)
                        }
                    }
                    deferred.complete(result)
                }

                // Covers connection failures, timeouts and cancellation, which never reach
                // onResponse.
                override fun onFailure(call: Call, e: IOException) {
                    deferred.complete(ApiResultMapper.error(e))
                }
            })
            // Resumes with whichever result the callback produced first.
            deferred.await()
        }
    }
}
