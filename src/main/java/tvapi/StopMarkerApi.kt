/*
 * Declares Retrofit calls for stop markers. A single asset's marker is read or replaced under
 * markers/{id}. The user's whole set is read from markers and updated by one POST to markers with
 * a StopMarkerUpdate.
 */
package tvapi

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerUpdate
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerUpdateResponse
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers

interface StopMarkerApi {

    /**
     * The declared return type is nullable, so callers must handle a null marker.
     */
    @GET("markers/{id}")
    suspend fun getStopMarker(
        @Path("id") assetId: String
    ): ShortStopMarker?

    @PUT("markers/{id}")
    suspend fun updateStopMarker(
        @Path("id") assetId: String,
        @Body body: ShortStopMarker
    ): ShortStopMarker

    @GET("markers")
    suspend fun getStopMarkers(): UserStopMarkers

    @POST("markers")
    suspend fun updateStopMarkers(
        @Body body: StopMarkerUpdate
    ): StopMarkerUpdateResponse
}
