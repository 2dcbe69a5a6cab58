/*
 * Sends a reverse-pairing confirmation to the endpoint that the provision lists for
 * ReversePairingConfirm. The request carries the brand id, the stored session id and a PIN read
 * from scanned QR data. confirm returns null early when the provision, the endpoint or the session
 * id is missing. Otherwise it enqueues an OkHttp call and suspends on a CompletableDeferred, which
 * the callback completes with a success or failure result.
 */
package app.pairing

import app.config.AppPreferences
import app.consent.ProvisionCache
import app.extensions.getAuthenticationFunctions
import app.extensions.getDefaultContentType
import app.extensions.parseAuthResponse
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.login.reverpairing_tvapi.ReversePairingConfirmTVAPIParams
import app.norvator.tv.norvator.model.login.reverpairing_tvapi.ReversePairingConfirmTVAPIResponse
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.IOException
import android.net.Uri
import kotlin.reflect.KClass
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

class ReversePairingConfirmer(
    private val provisionProvider: ProvisionCache,
    private val okHttpClient: OkHttpClient,
    private val sharedPrefs: AppPreferences,
    private val gson: Gson,
    private val userDataProvider: UserDataProvider
) {

    /**
     * Returns null only for missing setup data; network and parsing problems come back as failure
     * results.
     */
    suspend fun confirm(qrData: String): Result<ReversePairingConfirmTVAPIResponse>? {
        val provision = provisionProvider.getOrFetchProvision() ?: return null
        val endpoint = provision.getAuthenticationFunctions()
            ?.get(AuthenticationFunction.ReversePairingConfirm)
            ?.endpoint ?: return null

        val sessionId = sharedPrefs.sessionId ?: return null
        val pin = extractPin(qrData)
        val params =
            ReversePairingConfirmTVAPIParams(userDataProvider.brandId, sessionId, pin)

        // The call is only built here and does not run until it is enqueued below.
        val call = okHttpClient.newCall(
            Request.Builder()
                .url(endpoint)
                .post(RequestBody.create(getDefaultContentType(), gson.toJson(params)))
                .build()
        )

        return withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<ReversePairingConfirmTVAPIResponse>>()
            // Each path through onResponse completes the deferred exactly once, and so does
            // onFailure, so the await below cannot hang on a callback that finished.
            call.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // Empty objects are read as empty arrays
                    val body = try {
                        // The replacement applies to every "{}" anywhere in the body, so a body
                        // like {"a":{}} becomes {"a":[]}. The use block closes the response after
                        // the body is read.
                        response.use { it.peekBody(Long.MAX_VALUE).string() }?.replace("{}", "[]")
                    } catch (e: IOException) {
                        // Returning here after completing the deferred keeps the parsing below
                        // from running on a body that could not be read.
                        deferred.complete(ApiResultMapper.failure(e))
                        return
                    }
                    val result: Result<ReversePairingConfirmTVAPIResponse> = if (body == null) {
                        ApiResultMapper.failure(IllegalStateException("Null response from ${call.request().url}"))
                    } else {
                        try {
                            val responseClass: KClass<*> = ReversePairingConfirmTVAPIResponse::class
                            val value: Any? = when (responseClass) {
                                Int::class -> body.toInt()
                                Long::class -> body.toLong()
                                Boolean::class -> body.toBoolean()
                                String::class -> body
                                JSONObject::class -> JSONObject(body)
                                XmlAuthResponse::class -> body.parseAuthResponse()
                                Uri::class -> Uri.parse(body)
                                else -> {
                                    val parser = gson ?: throw IllegalStateException()
                                    val code = response.code
                                    // Only 4xx responses are checked for an error payload. For
                                    // example, a 500 body goes straight to parsing as the response
                                    // type.
                                    val errorResponse = if (code in 400 until 500) {
                                        parser.fromJson(body, GenericErrorResponse::class.java)
                                    } else {
                                        null
                                    }
                                    val level = errorResponse?.let { ErrorLevel.parse(it.errorLevel) }
                                    // A 4xx payload becomes a NorvatorErrorResult only when its
                                    // error level parses and is marked as an error. Otherwise,
                                    // even on a 4xx, the body is parsed as a normal response.
                                    if (errorResponse != null && level != null && level.isError) {
                                        NorvatorErrorResult<ReversePairingConfirmTVAPIResponse>(ErrorMapper.map(errorResponse))
                                    } else {
                                        parser.fromJson(body, ReversePairingConfirmTVAPIResponse::class.java)
                                    }
                                }
                            }
                            // A value that is already a Result, such as the error result above,
                            // passes through unchanged. Any other value is wrapped in a success
                            // result.
                            @Suppress("UNCHECKED_CAST")
                            (value as? Result<ReversePairingConfirmTVAPIResponse>)
                                ?: (ApiResultMapper.success(value) as Result<ReversePairingConfirmTVAPIResponse>)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ApiResultMapper.failure(e)
                        }
                    }
                    deferred.complete(result)
                }

                override fun onFailure(call: Call, e: IOException) {
                    // This covers transport failures where no HTTP response arrived.
                    deferred.complete(ApiResultMapper.failure(e))
                }
            })
            // Suspends until one of the two callbacks completes the deferred.
            deferred.await()
        }
    }

    /**
     * For QR data {"pin":"1234"} the result is "1234". For plain text such as 1234, parsing throws
     * and the raw string is used. JSON without a pin key also falls back to the raw string.
     */
    private fun extractPin(qrData: String): String {
        return try {
            gson.fromJson(qrData, Pin::class.java).getPin() ?: qrData
        } catch (e: Exception) {
            e.printStackTrace()
            qrData
        }
    }

    /**
     * Gson fills the private pin field by its serialized name. pin stays null when the key is
     * absent.
     */
    private data class Pin(
        @SerializedName("pin")
        private val pin: String?
    ) {
        fun getPin(): String? = pin
    }
}
