/*
 * Turns an OkHttp authentication response into a Result and completes the deferred that
 * AuthRequest.run awaits. onResponse copies and rewrites the body, then mapResponse checks 4xx
 * bodies for a generic error before parsing an AuthenticationResponse with Gson. Parse exceptions
 * and network failures are delivered as error results rather than thrown.
 */
package app.di.providers

import android.net.Uri
import app.extensions.parseAuthResponse
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import kotlin.reflect.KClass

class AuthRequestCallback(
    private val deferred: CompletableDeferred<Result<AuthenticationResponse>>,
    private val gson: Gson?,
) : Callback {

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call, response: Response) {
        // peekBody reads the whole body into a separate copy before use closes the response. Each
        // literal {} is then rewritten, so {"a":{}} is parsed as {"a":[]}.
        val data = response.use { it.peekBody(Long.MAX_VALUE).string() }
            ?.replace("{}", "[]", ignoreCase = false)

        val result: Result<AuthenticationResponse> = when {
            data == null -> ApiResultMapper.toErrorResult(
                IllegalStateException("Null response from ${call.request().url}")
            )

            else -> try {
                // Exceptions from mapResponse, such as a Gson syntax error, are printed and turned
                // into an error result.
                mapResponse(response, data)
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResultMapper.toErrorResult(e)
            }
        }
        // Resumes the coroutine suspended in AuthRequest.run with the result chosen above.
        deferred.complete(result)
    }

    @Suppress("UNCHECKED_CAST")
    private fun mapResponse(response: Response, data: String): Result<AuthenticationResponse> {
        val dataClazz: KClass<*> = AuthenticationResponse::class

        val typed: Any? = when (dataClazz) {
            Int::class -> data.toInt()
            Long::class -> data.toLong()
            Boolean::class -> data.toBoolean()
            String::class -> data
            JSONObject::class -> JSONObject(data)
            XmlAuthResponse::class -> data.parseAuthResponse()
            Uri::class -> Uri.parse(data)
            else -> {
                // A null Gson throws here, and onResponse catches it and reports an error result.
                val gsonInstance = gson ?: throw IllegalStateException()
                // Only 4xx bodies are checked for a generic error. For example, a 404 whose
                // errorLevel parses as an error gives a NorvatorErrorResult. Any other body is
                // parsed as AuthenticationResponse.
                val errorResponse: GenericErrorResponse? = if (response.code in 400..499) {
                    gsonInstance.fromJson(data, GenericErrorResponse::class.java)
                } else {
                    null
                }
                when {
                    // A null from ErrorLevel.parse fails the == true check and is treated like a
                    // non-error level.
                    errorResponse != null &&
                        ErrorLevel.parse(errorResponse.errorLevel)?.isError == true ->
                        NorvatorErrorResult<AuthenticationResponse>(ErrorMapper.map(errorResponse))

                    else -> gsonInstance.fromJson(data, AuthenticationResponse::class.java)
                }
            }
        }

        // A value that is already a Result, such as the NorvatorErrorResult above, is returned as
        // it is. Anything else is wrapped as a success.
        return typed as? Result<AuthenticationResponse>
            ?: ApiResultMapper.toSuccessResult(typed) as Result<AuthenticationResponse>
    }

    /**
     * Connection failures, timeouts and cancellation arrive as IOException and are wrapped as an
     * error result, so the awaiting caller gets a value, not an exception.
     */
    override fun onFailure(call: Call, e: IOException) {
        deferred.complete(ApiResultMapper.toErrorResult(e))
    }
}
