/*
 * Runs an OkHttp call asynchronously and suspends the caller until AuthRequestCallback completes a
 * fresh CompletableDeferred with a parsed AuthenticationResponse result or an error result.
 */
package app.di.providers

import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import okhttp3.Call

class AuthRequest(private val call: Call, private val gson: Gson?) {

    suspend fun run(): Result<AuthenticationResponse> {
        val deferred = CompletableDeferred<Result<AuthenticationResponse>>()
        call.enqueue(AuthRequestCallback(deferred, gson))
        return deferred.await()
    }
}
