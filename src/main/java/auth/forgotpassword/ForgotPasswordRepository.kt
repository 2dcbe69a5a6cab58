/*
 * Asks the server to reset a password. It looks up the forgot-password endpoint in the provision,
 * posts a JSON body of device info and the email address, and turns the reply into a Result. A
 * CompletableDeferred bridges the asynchronous OkHttp callback back into the suspending function,
 * which waits inside Dispatchers.IO. For 4xx replies, the body is first checked as a
 * GenericErrorResponse, and its error level decides between an error result and a normal
 * AuthenticationResponse. Network, read and parse errors become ApiResultMapper.failure results.
 */
package auth.forgotpassword

import kotlinx.coroutines.Dispatchers
import android.net.Uri
import app.extensions.getAuthenticationFunctions
import app.extensions.getDefaultContentType
import app.extensions.parseAuthResponse
import app.login4.DeviceInfoProvider
import app.navbar.ApiResultMapper
import app.consent.ConsentManager
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi_login.forgot_password.ForgotPasswordRequest
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import kotlin.reflect.KClass

/**
 * Keeps no mutable state; each requestPasswordReset call builds and runs its own OkHttp call.
 */
class ForgotPasswordRepository(
    private val deviceInfoProvider: DeviceInfoProvider,
    private val provisionRepository: ConsentManager,
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
) {

    suspend fun requestPasswordReset(
        emailAddress: String?,
    ): Result<AuthenticationResponse> {
        // Returns an ErrorResult before any network work if the provision, its authentication
        // functions, the ForgotPassword entry or its endpoint is missing.
        val rawProvision = provisionRepository.fetchProvision()
        val uri = rawProvision
            ?.getAuthenticationFunctions()
            ?.get(AuthenticationFunction.ForgotPassword)
            ?.endpoint
            ?: return ErrorResult(IllegalStateException("forgotPassword endpoint is unavailable."))

        val requestBody = gson.toJson(
            ForgotPasswordRequest(
                deviceInfoProvider.buildDeviceInfo(),
                emailAddress,
            ),
        )
            .toRequestBody(getDefaultContentType())

        // The call is only created here and starts when enqueue runs below.
        val forgotPasswordCall = okHttpClient.newCall(
            Request.Builder()
                .url(uri)
                .post(requestBody)
                .build(),
        )
        val responseGson = gson

        // enqueue returns at once and OkHttp invokes the callback on its own thread. Awaiting the
        // deferred suspends this coroutine until one of the two callbacks completes it.
        return withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<AuthenticationResponse>>()
            forgotPasswordCall.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // Empty JSON objects are turned into empty arrays before parsing.
                    val responseText = try {
                        response.peekBody(Long.MAX_VALUE).string()?.replace("{}", "[]")
                    } catch (e: IOException) {
                        deferred.complete(ApiResultMapper.failure(e))
                        return
                    } finally {
                        // peekBody has already copied the body, so closing here releases the
                        // response. This also runs after the early return in the IOException path.
                        response.close()
                    }
                    val result: Result<AuthenticationResponse> = if (responseText == null) {
                        ApiResultMapper.failure(IllegalStateException("Null response from " + call.request().url))
                    } else {
                        try {
                            val responseClass: KClass<*> = AuthenticationResponse::class
                            // responseClass is AuthenticationResponse::class, so the else branch
                            // does the parsing.
                            val parsed: Any? = when (responseClass) {
                                Int::class -> responseText.toInt()
                                Long::class -> responseText.toLong()
                                Boolean::class -> responseText.toBoolean()
                                String::class -> responseText
                                JSONObject::class -> JSONObject(responseText)
                                XmlAuthResponse::class -> responseText.parseAuthResponse()
                                Uri::class -> Uri.parse(responseText)
                                else -> {
                                    val parser = responseGson ?: throw IllegalStateException()
                                    // Only 4xx codes are tried as a GenericErrorResponse. A 404
                                    // body is inspected this way, while a 200 or 500 body goes
                                    // straight to AuthenticationResponse parsing.
                                    val errorResponse = if (response.code in 400 until 500) {
                                        parser.fromJson(responseText, GenericErrorResponse::class.java)
                                    } else {
                                        null
                                    }
                                    if (errorResponse != null) {
                                        val level = ErrorLevel.parse(errorResponse.errorLevel)
                                        // A 4xx body whose error level parses and counts as an
                                        // error becomes a NorvatorErrorResult. An unknown or
                                        // non-error level falls back to normal parsing.
                                        if (level != null && level.isError) {
                                            NorvatorErrorResult<AuthenticationResponse>(ErrorMapper.map(errorResponse))
                                        } else {
                                            parser.fromJson(responseText, AuthenticationResponse::class.java)
                                        }
                                    } else {
                                        parser.fromJson(responseText, AuthenticationResponse::class.java)
                                    }
                                }
                            }
                            // A Result built above, such as a NorvatorErrorResult, is passed
                            // through unchanged; a plain parsed object is wrapped with
                            // ApiResultMapper.success.
                            @Suppress("UNCHECKED_CAST")
                            (parsed as? Result<AuthenticationResponse>)
                                ?: ApiResultMapper.success(parsed) as Result<AuthenticationResponse>
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Malformed JSON or a mapping exception ends up as a failure result,
                            // so the deferred is still completed.
                            ApiResultMapper.failure(e)
                        }
                    }
                    deferred.complete(result)
                }

                // Connection errors, timeouts and cancellation arrive here instead of in
                // onResponse.
                override fun onFailure(call: Call, e: IOException) {
                    deferred.complete(ApiResultMapper.failure(e))
                }
            })
            deferred.await()
        }
    }

}
