/*
 * Wraps one OkHttp call for an authentication retry and pairs it with AuthRetryCallback, so
 * coroutine code can await the mapped Result.
 */
package app.di.providers

import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import okhttp3.Call

/** Enqueues the call and suspends until its callback completes the result. */
class AuthRetryRequest(private val call: Call, private val gson: Gson?) {

    /**
     * Creates a new deferred on each run, and await suspends until onResponse or onFailure
     * completes it.
     */
    suspend fun run(): Result<AuthenticationResponse> {
        val deferred = CompletableDeferred<Result<AuthenticationResponse>>()
        call.enqueue(AuthRetryCallback(deferred, gson))
        return deferred.await()
    }
}
