/*
 * Sends a demo-login POST and turns the reply into a Result of AuthenticationResponse. The request
 * body is a DemoRequest carrying the provision data and device info, serialized with the Gson and
 * OkHttpClient inherited from BaseApiClient. The call is enqueued, and its callback is bridged to
 * the suspending caller through a CompletableDeferred. A 4xx error body, a successful body, and an
 * I/O or parse problem each become a different kind of Result.
 */
package app.session

import android.net.Uri
import app.extensions.getDefaultContentType
import app.extensions.parseAuthResponse
import app.login4.DeviceInfoProvider
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi_login.demo.DemoRequest
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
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

/**
 * Demo authentication service that handles demo user authentication.
 */
class DemoAuthService(
  okHttpClient: OkHttpClient,
  gson: Gson,
  private val deviceInfoProvider: DeviceInfoProvider
) : BaseApiClient(okHttpClient, gson) {

  suspend fun requestDemoAuthentication(
    endpoint: String,
    provisionData: String?,
  ): Result<AuthenticationResponse> {
    val request = DemoRequest(provisionData, deviceInfoProvider.buildDeviceInfo())

    val call = okHttpClient.newCall(
      Request.Builder()
        .url(endpoint)
        .post(RequestBody.create(getDefaultContentType(), gson.toJson(request)))
        .build()
    )

    // The call runs on OkHttp's own dispatcher, and this coroutine only suspends until a callback
    // fills the deferred.
    return withContext(Dispatchers.IO) {
      val deferred = CompletableDeferred<Result<AuthenticationResponse>>()
      call.enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
          // Empty JSON objects are sent as empty arrays before parsing
          val json = try {
            // Every occurrence of {} in the body is replaced, not only a top-level empty object.
            response.use { it.peekBody(Long.MAX_VALUE).string() }?.replace("{}", "[]")
          } catch (e: IOException) {
            deferred.complete(ApiResultMapper.failure(e))
            return
          }
          val result: Result<AuthenticationResponse> = if (json == null) {
            ApiResultMapper.failure(IllegalStateException("Null response from ${call.request().url}"))
          } else {
            try {
              val type: KClass<*> = AuthenticationResponse::class
              val value: Any? = when (type) {
                Int::class -> json.toInt()
                Long::class -> json.toLong()
                Boolean::class -> json.toBoolean()
                String::class -> json
                JSONObject::class -> JSONObject(json)
                XmlAuthResponse::class -> json.parseAuthResponse()
                Uri::class -> Uri.parse(json)
                else -> {
                  // Only 4xx bodies are read as GenericErrorResponse; for example, a 404 is
                  // checked for an error payload, while a 500 goes straight to normal parsing.
                  val errorResponse = if (response.code in 400 until 500) {
                    gson.fromJson(json, GenericErrorResponse::class.java)
                  } else {
                    null
                  }
                  // An error result is produced only when errorLevel parses to a level whose
                  // isError is true; otherwise even a 4xx body is parsed as
                  // AuthenticationResponse.
                  if (errorResponse != null &&
                    ErrorLevel.parse(errorResponse.errorLevel)?.isError == true
                  ) {
                    NorvatorErrorResult<AuthenticationResponse>(ErrorMapper.map(errorResponse))
                  } else {
                    gson.fromJson(json, AuthenticationResponse::class.java)
                  }
                }
              }
              // A value that is already a Result, such as the error result above, is returned as
              // is; any other value is wrapped by ApiResultMapper.success.
              @Suppress("UNCHECKED_CAST")
              (value as? Result<AuthenticationResponse>)
                ?: ApiResultMapper.success(value) as Result<AuthenticationResponse>
            } catch (e: Exception) {
              // Parse exceptions are turned into a failure result instead of escaping the
              // callback.
              e.printStackTrace()
              ApiResultMapper.failure(e)
            }
          }
          deferred.complete(result)
        }

        override fun onFailure(call: Call, e: IOException) {
          deferred.complete(ApiResultMapper.failure(e))
        }
      })
      // Each callback path completes the deferred once, so this await resumes with that single
      // result.
      deferred.await()
    }
  }
}
