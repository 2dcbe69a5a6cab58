/*
 * Fetches a URL with a GET through OkHttp and turns the response body into a Uri, returning null
 * for a URL that fails validation. The call is enqueued asynchronously, and its callback maps the
 * body, or any failure, to a Result and completes a CompletableDeferred, which the coroutine
 * awaits on the IO dispatcher. The awaited Result's data is then cast to Uri? and passed through a
 * second deferred that is completed and awaited within the same coroutine. Every callback path
 * completes the first deferred once, which is what lets the await resume.
 */
package app.remote

import android.net.Uri
import android.webkit.URLUtil
import app.extensions.parseAuthResponse
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import com.google.gson.Gson
import java.io.IOException
import kotlin.reflect.KClass
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class RemoteUrlResolver(
    private val okHttpClient: OkHttpClient,
    private val gson: Gson
) {

    suspend fun resolveUrl(url: String): Uri? {
        return withContext(Dispatchers.IO) {
            // Completed and awaited in this same coroutine, so its await at the end returns
            // without suspending.
            val completableUri = CompletableDeferred<Uri?>()
            // An invalid URL ends the call with null before any request is built or sent.
            if (!URLUtil.isValidUrl(url)) {
                return@withContext null
            }
            val request = Request.Builder().get().url(url).build()
            val call = okHttpClient.newCall(request)
            // Already on IO, so this inner block adds no thread switch; its value, the awaited
            // Result, feeds the let below.
            withContext(Dispatchers.IO) {
                val completableResult = CompletableDeferred<Result<Uri?>>()
                // OkHttp runs the callback on its own threads; completing the deferred there
                // resumes the suspended await.
                call.enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        val stringContent = try {
                            // use closes the response once peekBody has copied the whole body;
                            // then each "{}" in the text becomes "[]", so a body "a{}b" reads
                            // "a[]b".
                            response.use { it.peekBody(Long.MAX_VALUE).string() }
                                ?.replace("{}", "[]")
                        } catch (e: IOException) {
                            // A read failure becomes an error Result, and the early return keeps
                            // the code below from completing the deferred a second time.
                            completableResult.complete(ApiResultMapper.instance.toErrorResult<Uri?>(e))
                            return
                        }
                        val result =
                            when {
                                stringContent == null ->
                                    ApiResultMapper.instance.toErrorResult<Uri?>(
                                        IllegalStateException("Null response from ${call.request().url}")
                                    )
                                else ->
                                    try {
                                        // Converts the body into the expected type, falling back to gson
                                        val resultType: KClass<*> = Uri::class
                                        // resultType is Uri::class, so this selects the Uri.parse
                                        // branch and the body text is parsed as a Uri without
                                        // Gson.
                                        val parsedType: Any? = when (resultType) {
                                            Int::class -> stringContent.toInt()
                                            Long::class -> stringContent.toLong()
                                            Boolean::class -> stringContent.toBoolean()
                                            String::class -> stringContent
                                            JSONObject::class -> JSONObject(stringContent)
                                            XmlAuthResponse::class -> stringContent.parseAuthResponse()
                                            Uri::class -> Uri.parse(stringContent)
                                            else -> when {
                                                gson == null -> throw IllegalStateException()
                                                else -> {
                                                    val errorResponse = when {
                                                        // A 4xx body is read as a GenericErrorResponse. If
                                                        // its level is an error, it becomes a
                                                        // NorvatorErrorResult; otherwise the body is parsed
                                                        // as the target type.
                                                        response.code in 400..499 -> gson.fromJson<GenericErrorResponse>(
                                                            stringContent,
                                                            GenericErrorResponse::class.java
                                                        )
                                                        else -> null
                                                    }

                                                    when {
                                                        errorResponse != null ->
                                                            when {
                                                                ErrorLevel.parse(errorResponse.errorLevel)?.isError == true ->
                                                                    NorvatorErrorResult<Uri?>(
                                                                        ErrorMapper.map(errorResponse)
                                                                    )
                                                                else -> gson.fromJson(
                                                                    stringContent,
                                                                    Uri::class.java
                                                                )
                                                            }
                                                        else -> gson.fromJson(stringContent, Uri::class.java)
                                                    }
                                                }
                                            }
                                        }
                                        when {
                                            // A parsed value that is itself a Result passes
                                            // through unchanged; anything else, such as the Uri
                                            // parsed above, is wrapped as a success Result.
                                            parsedType is Result<*> -> (parsedType as? Result<Uri?>)
                                            else -> null
                                        } ?: (ApiResultMapper.instance.toSuccessResult(parsedType) as Result<Uri?>)
                                    } catch (e: Exception) {
                                        // Any parsing exception is printed and turned into an
                                        // error Result, so the callback still completes the
                                        // deferred.
                                        e.printStackTrace()
                                        ApiResultMapper.instance.toErrorResult<Uri?>(e)
                                    }
                            }
                        completableResult.complete(result)
                    }

                    // Failures before a response, such as connection errors, also complete the
                    // deferred, with an error Result.
                    override fun onFailure(call: Call, e: IOException) {
                        completableResult.complete(ApiResultMapper.instance.toErrorResult<Uri?>(e))
                    }
                })
                // Suspends until one of the callback paths completes the deferred.
                completableResult.await()
            }.let {
                // The awaited Result's data is cast to Uri? and becomes the value this function
                // returns.
                completableUri.complete(it.data as Uri?)
            }
            completableUri.await()
        }
    }

    companion object
}
