/*
 * Retrofit endpoint that fetches an MsisdnToken via a GET request.
 */
package api

import retrofit2.http.GET
import app.norvator.tv.norvator.model.MsisdnToken

interface MsisdnAuthApi {
    @GET("oauth2/msisdnauth")
    suspend fun fetchMsisdnToken(): MsisdnToken
}
