/*
 * Converts the response of an authentication retry call into a Result and completes the deferred
 * that AuthRetryRequest.run waits on. The parsing matches AuthRequestCallback step for step: body
 * copy, empty-object rewrite, generic-error check for 4xx, then Gson parsing into
 * AuthenticationResponse.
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

class AuthRetryCallback(
    private val deferred: CompletableDeferred<Result<AuthenticationResponse>>,
    private val gson: Gson?,
) : Callback {

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call, response: Response) {
        // peekBody reads the entire body into its own buffer inside use, which then closes the
        // response. For example, a body of {"tokens":{}} is parsed as {"tokens":[]}.
        val data = response.use { it.peekBody(Long.MAX_VALUE).string() }
            ?.replace("{}", "[]", ignoreCase = false)

        val result: Result<AuthenticationResponse> = when {
            data == null -> ApiResultMapper.toErrorResult(
                IllegalStateException("Null response from ${call.request().url}")
            )
            else -> try {
                mapResponse(response, data)
            } catch (e: Exception) {
                // A parse failure or a missing Gson is logged and reported as an error result
                // instead of escaping onto the OkHttp callback thread.
                e.printStackTrace()
                ApiResultMapper.toErrorResult(e)
            }
        }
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
                val gsonInstance = gson ?: throw IllegalStateException()
                // Statuses 400 through 499 are read first as GenericErrorResponse. A 200 or 500
                // body skips this step and goes straight to AuthenticationResponse parsing.
                val errorResponse: GenericErrorResponse? = if (response.code in 400..499) {
                    gsonInstance.fromJson(data, GenericErrorResponse::class.java)
                } else {
                    null
                }
                when {
                    errorResponse != null &&
                        ErrorLevel.parse(errorResponse.errorLevel)?.isError == true ->
                        NorvatorErrorResult<AuthenticationResponse>(ErrorMapper.map(errorResponse))
                    else -> gsonInstance.fromJson(data, AuthenticationResponse::class.java)
                }
            }
        }

        // A NorvatorErrorResult from the branch above passes the as? cast unchanged. A parsed
        // AuthenticationResponse fails the cast and is wrapped by toSuccessResult.
        return typed as? Result<AuthenticationResponse>
            ?: ApiResultMapper.toSuccessResult(typed) as Result<AuthenticationResponse>
    }

    override fun onFailure(call: Call, e: IOException) {
        // Transport failures complete the deferred with an error result, so the retry caller's
        // await returns normally.
        deferred.complete(ApiResultMapper.toErrorResult(e))
    }
}
