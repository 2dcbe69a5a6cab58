/*
 * Declares the main TV backend as Retrofit suspend functions: catalogue, search and schedule
 * reads, members and settings, recordings, reminders, bookmarks and favourites, rental and
 * playback, PINs, devices and statistics. Every path is relative, so the Retrofit base URL
 * supplies the host. No method wraps its result in Response, so a non-2xx reply surfaces as a
 * thrown exception rather than a value. Many write calls return Any, leaving the body's shape to
 * Gson.
 */
package tvapi

import okhttp3.ResponseBody
import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.Favourites
import app.norvator.tv.norvator.model.bookmarks.BookmarksUpdateRequest
import app.norvator.tv.norvator.model.cast.MirrorTokenRequest
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackReport
import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.login.ReversePairingConfirmParams
import app.norvator.tv.norvator.model.login.ReversePairingConfirmResponse
import app.norvator.tv.norvator.model.packages.AllProducts
import app.norvator.tv.norvator.model.parentalControl.NorvaRenType
import app.norvator.tv.norvator.model.parentalControl.PinChange
import app.norvator.tv.norvator.model.parentalControl.PinVerification
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.recording.RecordingUpdateRequest
import app.norvator.tv.norvator.model.registration.PushRegistrationBody
import app.norvator.tv.norvator.model.reminder.ReminderUpdateRequest
import app.norvator.tv.norvator.model.tvapi.DeviceList
import app.norvator.tv.norvator.model.tvapi.DeviceUpdateRequest
import app.norvator.tv.norvator.model.tvapi.RentParameters
import app.norvator.tv.norvator.model.tvapi.ShortRecordingResponse
import app.norvator.tv.norvator.model.tvapi.ShortReminder
import app.norvator.tv.norvator.model.tvapi.player_stats.ClientStatsEvent
import app.norvator.tv.norvator.model.tvapi.response.AssetListOwnerResponse
import app.norvator.tv.norvator.model.tvapi.response.AssetListResponse
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfoResponse
import app.norvator.tv.norvator.model.tvapi.response.BouquetResponse
import app.norvator.tv.norvator.model.tvapi.response.CollectionsResponse
import app.norvator.tv.norvator.model.tvapi.response.DiscoveryPageDescription
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.norvator.tv.norvator.model.tvapi.response.MemberIconsListResponse
import app.norvator.tv.norvator.model.tvapi.response.MemberListResponse
import app.norvator.tv.norvator.model.tvapi.response.MemberResponse
import app.norvator.tv.norvator.model.tvapi.response.MirrorTokenResponse
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordingsResponse
import app.norvator.tv.norvator.model.tvapi.response.PingResponse
import app.norvator.tv.norvator.model.tvapi.response.RentResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortBookmarkResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortReminderResponse
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TvApiService {

    /**
     * Only query lacks a default. Retrofit drops null query values from the URL, so getAssets("x")
     * sends only query=x, and getAssets(null) sends no parameters at all.
     */
    @GET("assets")
    suspend fun getAssets(
        @Query("query") query: String?,
        @Query("from") from: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("until") until: String? = null,
        @Query("asset") asset: String? = null,
        @Query("sort") sort: String? = null,
    ): AssetListResponse

    /**
     * query is always sent, while a null category or assetId is left out of the query string.
     */
    @GET("search")
    suspend fun search(
        @Query("query") query: String,
        @Query("category") category: String?,
        @Query("asset") assetId: String?,
    ): CollectionsResponse

    @GET("owners")
    suspend fun getOwners(): AssetListOwnerResponse

    @GET("bouquet")
    suspend fun getBouquet(): BouquetResponse

    /**
     * Retrofit percent-encodes id into the path segment.
     */
    @GET("assets/{id}")
    suspend fun getAsset(
        @Path("id") id: String,
    ): ShortAssetResponse

    @GET("assets/{id}/next_episode")
    suspend fun getNextEpisode(
        @Path("id") id: String,
    ): ShortAssetResponse

    /**
     * Both values are required: id fills the path and playlist goes in the query string.
     */
    @GET("assets/{id}/next")
    suspend fun getBingeWatchInfo(
        @Path("id") id: String,
        @Query("playlist") playlist: String,
    ): BingeWatchInfoResponse

    /**
     * All wanted channels travel in one string, passed through with only URL encoding.
     */
    @GET("schedule/now")
    suspend fun getScheduleNow(
        @Query("channels") channels: String,
    ): EpgScheduleResponse

    /**
     * from and until are plain strings, so the caller fixes their time format, and all three
     * parameters are always sent.
     */
    @GET("schedule")
    suspend fun getSchedule(
        @Query("channels") channels: String,
        @Query("from") from: String,
        @Query("until") until: String,
    ): EpgScheduleResponse

    /**
     * The body is a raw JsonObject, so no model checks its fields before sending. updateMember
     * uses the same form with the id in the path.
     */
    @POST("members")
    suspend fun createMember(
        @Body body: JsonObject,
    ): MemberResponse

    @PUT("members/{id}")
    suspend fun updateMember(
        @Path("id") id: String,
        @Body body: JsonObject,
    ): MemberResponse

    @DELETE("members/{id}")
    suspend fun deleteMember(
        @Path("id") id: String,
    ): ResponseBody

    @GET("member_icons")
    suspend fun getMemberIcons(
    ): MemberIconsListResponse

    @GET("members")
    suspend fun getMembers(): MemberListResponse

    /**
     * Settings are read and written as untyped JsonObject, so their shape is known only to the
     * caller and the server.
     */
    @PUT("settings")
    suspend fun updateSettings(
        @Body body: JsonObject,
    ): JsonObject

    @GET("settings")
    suspend fun getSettings(): JsonObject

    /**
     * Only name must be given; a null asset, sort, group or limit is omitted.
     */
    @GET("collections/{name}")
    suspend fun getCollection(
        @Path("name") name: String,
        @Query("asset") assetId: String?,
        @Query("sort") sort: String?,
        @Query("group") group: String?,
        @Query("limit") limit: Int? = null,
    ): CollectionsResponse

    /**
     * Like getReminders and getBookmarks, it takes no parameters, so nothing in the URL narrows
     * the result.
     */
    @GET("recordings")
    suspend fun getRecordings(
    ): NpvrRecordingsResponse

    @GET("reminders")
    suspend fun getReminders(
    ): ShortReminderResponse

    @GET("bookmarks")
    suspend fun getBookmarks(
    ): ShortBookmarkResponse

    @GET("favourites")
    suspend fun getFavourites():Favourites

    /**
     * With Any as the result type, Gson parses the reply into generic maps, lists, strings,
     * numbers or booleans rather than a model.
     */
    @POST("favourites")
    suspend fun updateFavourite(@Body body: FavouriteUpdate): Any

    @POST("reminders")
    suspend fun updateReminder(
        @Body body: ReminderUpdateRequest,
    ): Any

    /**
     * Shares CollectionsResponse with search and getCollection, so one parsing model serves all
     * three.
     */
    @GET("library/{name}")
    suspend fun getLibrary(
        @Path("name") name: String,
    ): CollectionsResponse

    @GET("ping")
    suspend fun ping(): PingResponse

    @GET("discovery/{name}")
    suspend fun getDiscoveryPage(
        @Path("name") name: String,
    ): DiscoveryPageDescription

    @GET("products")
    suspend fun getProducts(): AllProducts

    /**
     * Two path values fill the URL: id "a1" with dealName "d" gives assets/a1/rent/d, with
     * RentParameters as the JSON body.
     */
    @POST("assets/{id}/rent/{dealName}")
    suspend fun rentAsset(
        @Path("id") id: String,
        @Path("dealName") dealName: String,
        @Body data: RentParameters,
    ): RentResponse

    /**
     * requestTrailer has the same shape: both POST a MediaParametersRequest and get a MediaUrl,
     * differing only in the last path segment.
     */
    @POST("assets/{id}/play")
    suspend fun playAsset(
        @Path("id") id: String,
        @Body body: MediaParametersRequest
    ): MediaUrl

    /**
     * series is a non-null Boolean, so series=true or series=false is always in the query string.
     */
    @POST("assets/{id}/record")
    suspend fun recordAsset(
        @Path("id") id: String,
        @Query("series") series: Boolean,
    ): ShortRecordingResponse

    @POST("recordings")
    suspend fun updateRecording(
        @Body body: RecordingUpdateRequest,
    ): Any

    /**
     * Takes a series id rather than an asset id, and its Any result carries no typed data.
     */
    @DELETE("recordings/scheduledSeries/{id}")
    suspend fun deleteScheduledSeries(
        @Path("id") seriesId: String,
    ): Any

    @POST("assets/{id}/remind")
    suspend fun remindAsset(
        @Path("id") assetId: String,
    ): ShortReminder

    @POST("assets/{id}/trailer")
    suspend fun requestTrailer(
        @Path("id") id: String,
        @Body body: MediaParametersRequest,
    ): MediaUrl

    @GET("entitlements")
    suspend fun getEntitlements(): UserEntitlements

    /**
     * Retrofit turns the NorvaRenType path value into text with toString(). For an enum without an
     * override, that is the constant's name. changePin fills its path the same way.
     */
    @POST("pin/{type}/verify")
    suspend fun verifyPin(
        @Path("type") type: NorvaRenType,
        @Body data: PinVerification,
    ): Any

    @POST("pin/{type}/change")
    suspend fun changePin(
        @Path("type") type: NorvaRenType,
        @Body data: PinChange,
    ): Any

    @POST("mirror")
    suspend fun requestMirrorToken(
        @Body body: MirrorTokenRequest,
    ): MirrorTokenResponse

    /**
     * getDevices and updateDevice share the devices path, and the HTTP method alone selects a read
     * or an update.
     */
    @GET("devices")
    suspend fun getDevices(): DeviceList

    @POST("devices")
    suspend fun updateDevice(
        @Body deviceUpdate: DeviceUpdateRequest,
    ): Any

    /**
     * apnsAppId is a required query parameter sent alongside the JSON body of this PUT.
     */
    @PUT("pushregistration")
    suspend fun updatePushRegistration(
        @Query("apnsAppId") apnsAppId: String,
        @Body pushRegistrationBody: PushRegistrationBody,
    ): Any


    /**
     * Like postDownloadPlaybackStats, this upload returns Any, so it yields only success or a
     * thrown error.
     */
    @POST("stats")
    suspend fun postStats(
        @Body data: ClientStatsEvent
    ): Any

    /**
     * With Gson and an Any value type, JSON numbers arrive as Double and nested objects as maps.
     */
    @GET("environment")
    suspend fun getEnvironment(): Map<String, Any>

    @POST("bookmarks")
    suspend fun updateBookmarks(
        @Body body: BookmarksUpdateRequest,
    ): Any

    /**
     * Posts to a sub-path of devices, so it does not clash with updateDevice's POST to devices
     * itself.
     */
    @POST("devices/reversePairingConfirm")
    suspend fun confirmReversePairing(
        @Body params: ReversePairingConfirmParams
    ): ReversePairingConfirmResponse

    @POST("downloadplaybackstats")
    suspend fun postDownloadPlaybackStats(
        @Body data: DownloadPlaybackReport
    ): Any

    /**
     * Returns the profile untyped as a JsonObject, as the settings calls do.
     */
    @GET("profile")
    suspend fun getProfile(): JsonObject
}
