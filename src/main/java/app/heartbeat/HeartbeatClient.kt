/*
 * Sends a heartbeat GET request and turns the HTTP reply into a HeartbeatResult. The request URL
 * is built from the given URL, the response's heartbeat token and the player action. sendHeartbeat
 * bridges OkHttp's asynchronous callback into a suspending call through a CompletableDeferred,
 * then routes the reply by status code to the private parsers. Network and parse exceptions become
 * failure results through ApiResultMapper instead of being thrown.
 */
package app.heartbeat

import android.net.Uri
import app.norvator.tv.norvator.model.common.HeartbeatResult
import app.norvator.tv.norvator.model.common.toHeartbeatResult
import app.norvator.tv.norvator.model.player.PlayerStates
import app.norvator.tv.norvator.model.player.response.HeartbeatResponse
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.player.heartbeat.HeartbeatDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.IOException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import app.navbar.ApiResultMapper

class HeartbeatClient(private val okHttpClient: OkHttpClient) {

    /**
     * HeartbeatDeserializer is registered so that HeartbeatResponse bodies are read by that
     * adapter rather than by Gson's default reflection.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(HeartbeatResponse::class.java, HeartbeatDeserializer())
        .create()

    suspend fun sendHeartbeat(url: String, response: HeartbeatResponse, action: PlayerStates): HeartbeatResult =
        withContext(Dispatchers.IO) {
            // appendQueryParameter encodes each value and keeps any query already present in the
            // URL.
            val heartbeatUri = Uri.parse(url).buildUpon()
                .appendQueryParameter("heartbeattoken", response.heartbeatToken)
                .appendQueryParameter(ACTION, action.state)
                .build().toString()
            val request = Request.Builder().url(heartbeatUri).get().build()
            val call = okHttpClient.newCall(request)
            withContext(Dispatchers.IO) {
                // The callback completes the deferred exactly once, on either the response path or
                // the failure path, and await suspends until that happens.
                val result = CompletableDeferred<HeartbeatResult>()
                call.enqueue(object : Callback {
                    override fun onResponse(call: Call, httpResponse: Response) {
                        // peekBody with Long.MAX_VALUE copies the whole body, and use closes the
                        // response once the copy is taken.
                        val stringResponse: String? = httpResponse.use { it.peekBody(Long.MAX_VALUE)?.string() }

                        if (stringResponse == null) {
                            val exception = IllegalStateException("Null response from ${call.request().url}")
                            result.complete(ApiResultMapper.failure<HeartbeatResponse>(exception).toHeartbeatResult())
                            return
                        }

                        val code = httpResponse.code

                        result.complete(
                            when (code) {
                                // For example, a 200 parses as success and a 404 parses as an
                                // error body. A 503 sent with START goes to the error parser, but
                                // with another action it becomes a Retry.
                                200 -> parseSuccessBody(stringResponse)
                                in 400..499 -> parseErrorBody(stringResponse)
                                else -> chooseResult(stringResponse, response, action)
                            }
                        )
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        result.complete(ApiResultMapper.failure<HeartbeatResponse>(e).toHeartbeatResult())
                    }
                })
                result.await()
            }
        }

    /**
     * For codes that are neither 200 nor 4xx, START and END report the error body. Other actions
     * return Retry carrying the unchanged response.
     */
    private fun chooseResult(
        stringResponse: String,
        response: HeartbeatResponse,
        action: PlayerStates
    ): HeartbeatResult =
        if (action == PlayerStates.START || action == PlayerStates.END) {
            parseErrorBody(stringResponse)
        } else {
            HeartbeatResult.Retry(response)
        }

    private fun parseErrorBody(stringResponse: String): HeartbeatResult =
        try {
            var errorResponse = gson.fromJson(stringResponse, GenericErrorResponse::class.java)
            // Fall back to a generic error when the body carries neither a label nor a message
            if (errorResponse.label == null && errorResponse.message.isNullOrBlank()) {
                errorResponse = errorResponse.copy(
                    label = "sg.ui.error.something.wrong",
                    message = "Heartbeat token error"
                )
            }
            HeartbeatResult.GenericError(ErrorMapper.map(errorResponse))
        } catch (e: Throwable) {
            ApiResultMapper.failure<HeartbeatResponse>(e).toHeartbeatResult()
        }

    private fun parseSuccessBody(stringResponse: String): HeartbeatResult =
        try {
            HeartbeatResult.Success(gson.fromJson(stringResponse, HeartbeatResponse::class.java))
        } catch (e: Throwable) {
            ApiResultMapper.failure<HeartbeatResponse>(e).toHeartbeatResult()
        }

    companion object {

        /**
         * Query parameter name that carries PlayerStates.state.
         */
        private const val ACTION = "action"
    }
}
