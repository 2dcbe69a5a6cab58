/*
 * Posts an XML body to an SSO endpoint with OkHttp and turns the reply into a Result of
 * XmlAuthResponse. The public suspend method delegates to a private one, which enqueues the call
 * and bridges the OkHttp callback to a CompletableDeferred. Each callback path completes that
 * deferred with either an error result or a parsed value. Cancelling the waiting coroutine also
 * cancels the HTTP call and is rethrown, while other exceptions become ErrorResult.
 */
package app.session

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Callback
import android.net.Uri
import app.extensions.getXmlContentType
import app.extensions.parseAuthResponse
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import kotlin.reflect.KClass
import okhttp3.Call

class SsoAuthClient(
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
) {
    /* ======== Suspend API ======== */
    suspend fun authenticate(url: String, body: String) = requestAuthentication(url, body)

    private suspend fun requestAuthentication(endpoint: String, body: String): Result<XmlAuthResponse> {
        return try {
            // Only the Call is built here, and nothing is sent until enqueue below. The body is
            // posted with the content type from getXmlContentType and a fixed SOAPAction header.
            val request =
                    okHttpClient.newCall(Request.Builder()
                            .addHeader("SOAPAction",
                                    "http://services.operator.example/Operator.ServiceBus.Webservices.Public/ISingleSignOnService/AuthenticateSSOUser")
                            .url(endpoint).post(body.toRequestBody(getXmlContentType())).build())
            // enqueue runs the call on OkHttp's own dispatcher threads, so this context only hosts
            // the suspension while the callback completes the deferred from those threads.
            withContext(Dispatchers.IO) {
                val deferred = CompletableDeferred<Result<XmlAuthResponse>>()
                request.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        deferred.complete(ApiResultMapper.instance.toErrorResult(e))
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // Empty JSON objects are read as empty arrays
                        val responseBodyString = try {
                            // peekBody with Long.MAX_VALUE reads the whole body, and use closes
                            // the response afterwards. Every literal {} in the text is replaced,
                            // including any inside string values, so {"a":{}} becomes {"a":[]}
                            // before parsing.
                            response.use { it.peekBody(Long.MAX_VALUE).string() }?.replace("{}", "[]", false)
                        } catch (e: IOException) {
                            deferred.complete(ApiResultMapper.instance.toErrorResult(e))
                            // Returning ends the callback after completing with the read error, so
                            // no later step completes the deferred a second time.
                            return
                        }

                        val responseBody =
                                if (responseBodyString == null) {
                                    deferred.complete(ApiResultMapper.instance.toErrorResult(
                                            IllegalStateException("Null response from ${call.request().url}")))
                                    return
                                } else responseBodyString

                        var result: Result<XmlAuthResponse>
                        try {
                            // The body is parsed according to the expected response type
                            val typeOfT: KClass<*> = XmlAuthResponse::class
                            // Because typeOfT is set to XmlAuthResponse::class, this when picks
                            // the parseAuthResponse branch for the body text.
                            val any: Any? = when (typeOfT) {
                                Int::class -> responseBody.toInt()
                                Long::class -> responseBody.toLong()
                                Boolean::class -> responseBody.toBoolean()
                                String::class -> responseBody
                                JSONObject::class -> JSONObject(responseBody)
                                XmlAuthResponse::class -> responseBody.parseAuthResponse()
                                Uri::class -> Uri.parse(responseBody)
                                else -> {
                                    // For 4xx status codes the body is first read as a
                                    // GenericErrorResponse. If its error level parses as an error,
                                    // the mapped errors become a NorvatorErrorResult; otherwise
                                    // Gson reads the body as XmlAuthResponse.
                                    val genericErrorResponse = if (response.code in 400..499) gson.fromJson<GenericErrorResponse>(responseBody, GenericErrorResponse::class.java) else null

                                    if (genericErrorResponse != null) {
                                        val errorLevel = ErrorLevel.parse(genericErrorResponse.errorLevel)
                                        if (errorLevel != null && errorLevel.isError) {
                                            val errors = ErrorMapper.map(genericErrorResponse)
                                            NorvatorErrorResult<XmlAuthResponse>(errors)
                                        } else gson.fromJson(responseBody, XmlAuthResponse::class.java)
                                    } else gson.fromJson(responseBody, XmlAuthResponse::class.java)
                                }
                            }
                            // Values that are already a Result, such as NorvatorErrorResult, pass
                            // through unchanged; anything else is wrapped as success.
                            result = if (any is Result<*>) {
                                any as Result<XmlAuthResponse>
                            } else {
                                null
                            } ?: ApiResultMapper.instance.toSuccessResult(any) as Result<XmlAuthResponse>
                        } catch (e: Exception) {
                            // Any parse failure is logged and turned into an error result rather
                            // than thrown on OkHttp's callback thread.
                            e.printStackTrace()
                            result = ApiResultMapper.instance.toErrorResult(e)
                        }

                        deferred.complete(result)
                    }
                })
                try {
                    deferred.await()
                } catch (e: CancellationException) {
                    // When the waiting coroutine is cancelled, the in-flight call is cancelled
                    // too. OkHttp's later onFailure then completes a deferred that nothing awaits.
                    request.cancel()
                    throw e
                }
            }
        } catch (e: CancellationException) {
            // This catch comes before the generic one because CancellationException is an
            // Exception and would otherwise be turned into ErrorResult instead of propagating.
            throw e
        } catch (e: Exception) {
            // Other exceptions from building or enqueueing the request, or while awaiting, become
            // ErrorResult.
            ErrorResult(e)
        }
    }
}
