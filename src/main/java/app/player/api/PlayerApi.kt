/*
 * Declares the player's Retrofit endpoints as suspend functions. Each one resolves its relative
 * path against the Retrofit base URL and returns the body decoded by the converter. Paths with
 * {id} take the asset id, and optional @Query arguments left null are dropped from the URL. A
 * non-2xx reply throws instead of returning.
 */
package app.player.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import app.norvator.tv.norvator.model.Favourites
import app.norvator.tv.norvator.model.player.BlackoutResponse
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.requests.RefreshDRMRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.player.response.RefreshDRMResponse
import app.norvator.tv.norvator.model.tvapi.response.AssetListResponse
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfoResponse
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse

interface PlayerApi {

    @GET("favourites")
    suspend fun getFavourites(): Favourites

    @POST("refreshdrm")
    suspend fun refreshDrm(
        @Body body: RefreshDRMRequest
    ) : RefreshDRMResponse

    @GET("assets/{id}/blackouts")
    suspend fun getBlackouts(
        @Path("id") assetId: String
    ) : BlackoutResponse

    /**
     * query has no default even though it is nullable, so callers must pass it explicitly, even as
     * null; the other filters default to null and then add nothing to the query string.
     */
    @GET("assets")
    suspend fun getAssets(
        @Query("query") query: String?,
        @Query("from") from: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("until") until: String? = null,
        @Query("asset") asset: String? = null,
        @Query("sort") sort: String? = null
    ) : AssetListResponse

    @GET("schedule/now")
    suspend fun getNowSchedule(
        @Query("channels") channels: String
    ) : EpgScheduleResponse

    @POST("assets/{id}/play")
    suspend fun playAsset(
        @Path("id") id: String,
        @Body body: MediaParametersRequest
    ) : MediaUrl

    /**
     * Unlike the getAssets filters, playlist is a required non-null query value, so every call
     * sends it along with the path id.
     */
    @GET("assets/{id}/next")
    suspend fun getNextAssets(
        @Path("id") id: String,
        @Query("playlist") playlist: String
    ) : BingeWatchInfoResponse

    @GET("assets/{id}")
    suspend fun getAsset(
        @Path("id") id: String
    ) : ShortAssetResponse
}
