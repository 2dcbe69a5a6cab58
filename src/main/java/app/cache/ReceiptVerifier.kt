/*
 * Sends a purchase receipt to the receipt endpoint named in the current provision and turns the
 * HTTP outcome into a Result<PurchaseResponse>. verifyReceipt finds the endpoint through
 * ConsentManager's provision, posts the receipt as JSON, and enqueues the OkHttp call. The
 * callback completes a CompletableDeferred that the coroutine awaits, so the caller suspends until
 * onResponse or onFailure has produced a result. If the provision, the authentication functions or
 * the Receipt endpoint is null, no request is sent and an ErrorResult is returned.
 */
package app.cache

import android.net.Uri
import app.extensions.getAuthenticationFunctions
import app.extensions.getDefaultContentType
import app.extensions.parseAuthResponse
import app.navbar.ApiResultMapper
import app.consent.ConsentManager
import app.norvator.tv.norvator.model.payment.PaymentData
import app.norvator.tv.norvator.model.payment.PurchaseResponse
import app.norvator.tv.norvator.model.payment.ReceiptData
import app.norvator.tv.norvator.model.payment.ReceiptRequest
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import com.google.gson.Gson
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
import java.io.IOException
import kotlin.reflect.KClass

class ReceiptVerifier(
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
    private val provisionRepository: ConsentManager
) {
    /**
     * Copies orderId, purchase and purchaseToken from the receipt into the PaymentData that the
     * posted request wraps.
     */
    private fun buildReceiptRequest(receipt: ReceiptData) = ReceiptRequest(
        PaymentData(receipt.orderId, receipt.purchase, receipt.purchaseToken)
    )

    suspend fun verifyReceipt(receipt: ReceiptData): Result<PurchaseResponse> {
        return provisionRepository.fetchProvision()?.getAuthenticationFunctions()?.get(AuthenticationFunction.Receipt)?.endpoint?.let {
            val verifyReceiptRequest = buildReceiptRequest(receipt)
            // Posts the Gson JSON of the request, using the default content type from the
            // extensions.
            val call = okHttpClient.newCall(
                Request.Builder().url(it).post(
                    RequestBody.create(
                        getDefaultContentType(), gson.toJson(verifyReceiptRequest)
                    )
                ).build()
            )
            val parserGson: Gson? = gson
            withContext(Dispatchers.IO) {
                // Either callback completes this, and the await below suspends the coroutine until
                // then.
                val deferred = CompletableDeferred<Result<PurchaseResponse>>()
                call.enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        // Empty objects are read as empty arrays
                        val body = response.peekBody(Long.MAX_VALUE).string()?.replace("{}", "[]")
                        val result: Result<PurchaseResponse> = if (body == null) {
                            ApiResultMapper.failure(IllegalStateException("Null response from ${call.request().url}"))
                        } else {
                            try {
                                val type: KClass<*> = PurchaseResponse::class
                                // Because type is PurchaseResponse::class, the value comes from
                                // the JSON branch. A value that is already a Result, such as
                                // NorvatorErrorResult, is returned unchanged; anything else is
                                // wrapped by ApiResultMapper.success.
                                val value: Any? = when (type) {
                                    Int::class -> body.toInt()
                                    Long::class -> body.toLong()
                                    Boolean::class -> body.toBoolean()
                                    String::class -> body
                                    JSONObject::class -> JSONObject(body)
                                    XmlAuthResponse::class -> body.parseAuthResponse()
                                    Uri::class -> Uri.parse(body)
                                    else -> {
                                        val parser = parserGson ?: throw IllegalStateException()
                                        // Only 4xx bodies are first read as GenericErrorResponse.
                                        // If their errorLevel parses to an error level, the result
                                        // is NorvatorErrorResult. Otherwise the same body is parsed
                                        // as PurchaseResponse.
                                        val errorResponse = if (response.code in 400..499) {
                                            // For example, a 404 takes this path because 400..499
                                            // includes both ends. A 200 or a 500 gets null here,
                                            // and its body is parsed only as PurchaseResponse.
                                            parser.fromJson(body, GenericErrorResponse::class.java)
                                        } else {
                                            null
                                        }
                                        if (errorResponse != null) {
                                            val level = ErrorLevel.parse(errorResponse.errorLevel)
                                            if (level != null && level.isError) {
                                                NorvatorErrorResult<PurchaseResponse>(ErrorMapper.map(errorResponse))
                                            } else {
                                                parser.fromJson(body, PurchaseResponse::class.java)
                                            }
                                        } else {
                                            parser.fromJson(body, PurchaseResponse::class.java)
                                        }
                                    }
                                }
                                (value as? Result<PurchaseResponse>)
                                    ?: ApiResultMapper.success(value) as Result<PurchaseResponse>
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Any exception while parsing, such as malformed JSON, becomes a
                                // failure result instead of escaping the OkHttp callback, so the
                                // deferred is still completed.
                                ApiResultMapper.failure(e)
                            }
                        }
                        deferred.complete(result)
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        // Transport errors such as a refused connection or a timeout reach the
                        // caller as a failure result carrying the IOException, not as a thrown
                        // exception.
                        deferred.complete(ApiResultMapper.failure(e))
                    }
                })
                // Dispatchers.IO only hosts this suspension; enqueue runs the request on OkHttp's
                // own dispatcher threads.
                deferred.await()
            }
        } ?: ErrorResult(IllegalStateException("Receipt endpoint is unavailable."))
    }
}
