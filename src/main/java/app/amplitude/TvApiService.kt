/*
 * Retrofit contract whose two suspend calls POST to the same relative path 2/httpapi, differing
 * only in body type, and return the Response wrapper so callers can check status.
 */
package app.amplitude

import amplitude.AmplitudeEventIdentifyRequest
import amplitude.AmplitudeEventRequest
import amplitude.AmplitudeEventResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface TvApiService {
    @POST("2/httpapi")
    suspend fun postLogin(
        @Body body: AmplitudeEventIdentifyRequest,
    ): Response<AmplitudeEventResponse>

    @POST("2/httpapi")
    suspend fun postRefresh(@Body body: AmplitudeEventRequest): Response<AmplitudeEventResponse>
}
