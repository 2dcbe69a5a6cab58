/*
 * Fetches the packages list over HTTP and maps the outcome to a Result. fetchPackages first finds
 * the Packages endpoint among the authentication functions of the provision from ConsentManager.
 * It then runs an OkHttp GET asynchronously and suspends on a CompletableDeferred until the
 * callback completes it. The callback turns transport failures, unreadable bodies and parse
 * exceptions into error results. It turns 4xx bodies whose error level marks an error into
 * NorvatorErrorResult and parses everything else as PackagesResponse.
 */
package app.packages

import android.net.Uri
import app.consent.ConsentManager
import app.extensions.getAuthenticationFunctions
import app.extensions.parseAuthResponse
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.packages.PackagesResponse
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
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import kotlin.reflect.KClass

class PackagesRepository(
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
    private val provisionRepository: ConsentManager
) {

    suspend fun fetchPackages(): Result<PackagesResponse> {
        // Any missing link (no provision, no functions, no Packages entry or no endpoint) returns
        // ErrorResult without a network call.
        val endpoint = provisionRepository.fetchProvision()
            ?.getAuthenticationFunctions()
            ?.get(AuthenticationFunction.Packages)
            ?.endpoint
            ?: return ErrorResult(IllegalStateException("Packages endpoint is unavailable."))

        val request = Request.Builder()
            .url(endpoint)
            .get()
            .build()

        val call = okHttpClient.newCall(request)
        val gson = this.gson
        // enqueue hands the request to OkHttp's own threads, so the coroutine here mainly suspends
        // in await.
        return withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<PackagesResponse>>()
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Connection and timeout failures arrive as IOException and end the wait with
                    // an error result.
                    val errorResult = ApiResultMapper.toErrorResult<PackagesResponse>(e)
                    deferred.complete(errorResult)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Empty JSON objects are read as empty arrays
                    val responseBodyString: String? = try {
                        // peekBody(Long.MAX_VALUE) copies the whole body and use then closes the
                        // response. The replace hits every "{}" in the text, so {"a":{}} becomes
                        // {"a":[]}.
                        response.use { it.peekBody(Long.MAX_VALUE).string() }?.replace("{}", "[]")
                    } catch (e: IOException) {
                        // A read failure completes the deferred and returns early, skipping all
                        // parsing below.
                        deferred.complete(ApiResultMapper.toErrorResult(e))
                        return
                    }
                    var result: Any? = null
                    var error: Result<PackagesResponse>
                    
                    if (responseBodyString == null) {
                        error = ApiResultMapper.toErrorResult(
                            IllegalStateException("Null response from " + call.request().url)
                        )
                    } else {
                        try {
                            val responseClass: KClass<*> = PackagesResponse::class
                            when (responseClass) {
                                Int::class -> result = Integer.parseInt(responseBodyString)
                                Long::class -> result = java.lang.Long.parseLong(responseBodyString)
                                Boolean::class -> result = java.lang.Boolean.parseBoolean(responseBodyString)
                                String::class -> result = responseBodyString
                                JSONObject::class -> result = JSONObject(responseBodyString)
                                XmlAuthResponse::class -> result = responseBodyString.parseAuthResponse()
                                Uri::class -> result = Uri.parse(responseBodyString)
                                else -> {
                                    if (gson == null) {
                                        throw IllegalStateException()
                                    }
                                    // Only 4xx bodies are first read as GenericErrorResponse; 2xx,
                                    // 3xx and 5xx bodies go straight to PackagesResponse parsing.
                                    val errorResponse = if (response.code in 400..499) {
                                        gson.fromJson(responseBodyString, GenericErrorResponse::class.java)
                                    } else {
                                        null
                                    }
                                    result = if (errorResponse != null) {
                                        // A 4xx body becomes NorvatorErrorResult only if its
                                        // errorLevel parses and isError is true; an unknown or
                                        // non-error level still parses the body as
                                        // PackagesResponse.
                                        val errorLevel = ErrorLevel.parse(errorResponse.errorLevel)
                                        if (errorLevel != null && errorLevel.isError) {
                                            NorvatorErrorResult<PackagesResponse>(ErrorMapper.map(errorResponse))
                                        } else {
                                            gson.fromJson(responseBodyString, PackagesResponse::class.java)
                                        }
                                    } else {
                                        gson.fromJson(responseBodyString, PackagesResponse::class.java)
                                    }
                                }
                            }
                            
                            // A value that is already a Result, such as NorvatorErrorResult,
                            // passes through unchanged; any other value is wrapped by
                            // toSuccessResult, so error holds the final Result either way.
                            error = (result as? Result<PackagesResponse>)
                                ?: ApiResultMapper.toSuccessResult(result) as Result<PackagesResponse>
                        } catch (e: Exception) {
                            // Any parse or mapping exception, including malformed JSON, is printed
                            // and becomes an error result instead of escaping the callback.
                            e.printStackTrace()
                            error = ApiResultMapper.toErrorResult(e)
                        }
                    }
                    
                    // Every path past the body read reaches this completion, which the await below
                    // depends on to resume.
                    deferred.complete(error)
                }
            })
            // Resumes with whichever Result the callback completed, success or error.
            deferred.await()
        }
    }
}
