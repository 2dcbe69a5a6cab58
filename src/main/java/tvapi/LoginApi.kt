/*
 * Declares Retrofit suspend calls that POST the same LoginParameters body to two relative paths:
 * one returns a login result and the other a provisioning response.
 */
package tvapi

import retrofit2.http.Body
import retrofit2.http.POST

import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.provision.LoginParameters
import app.norvator.tv.norvator.model.tvapi.provision.ProvisionResponse

interface LoginApi {

    @POST("session")
    suspend fun createSession(
        @Body body: LoginParameters
    ): TvApiLoginResult

    @POST("provision")
    suspend fun provision(
        @Body body: LoginParameters
    ): ProvisionResponse
}
