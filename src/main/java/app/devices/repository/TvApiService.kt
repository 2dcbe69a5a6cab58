/*
 * Declares the calls made against the TV backend: catalogue rows and assets, playback URLs,
 * recordings, reminders, bookmarks, EPG schedules, entitlements, pairing and reporting. Every
 * member except getBingeWatchInfo and getJsonResponse is suspending and wraps its outcome in
 * Result. Several fetches also take an optional CoroutineDispatcher next to their arguments.
 */
package app.devices.repository

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.cast.MirrorTokenRequest
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.discovery.DiscoveryPageData
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackReport
import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.login.ReversePairingConfirmParams
import app.norvator.tv.norvator.model.login.ReversePairingConfirmResponse
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.recording.RecordingUpdateRequest
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.LibraryCollection
import app.norvator.tv.norvator.model.tvapi.LibraryCollectionRows
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.RentParameters
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortBookmark
import app.norvator.tv.norvator.model.tvapi.ShortRecording
import app.norvator.tv.norvator.model.tvapi.ShortReminder
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.norvator.tv.norvator.model.tvapi.response.PingResponse
import app.norvator.tv.norvator.model.tvapi.response.ProductDetails
import app.norvator.tv.norvator.model.tvapi.response.RentResponse
import org.json.JSONObject

interface TvApiService {
    suspend fun ping(): Result<PingResponse>
    suspend fun getIdList(): Result<List<String>>
    /**
     * collectionName and assetId are both nullable. dispatcher defaults to null, so callers can
     * leave it out.
     */
    suspend fun getDetailsRows(
        collectionName: String?,
        assetId: String?,
        dispatcher: CoroutineDispatcher? = null
    ): Result<List<CollectionRow>>
    /**
     * Takes only a library name. getLibraryCollectionRows takes a whole LibraryCollection and
     * returns LibraryCollectionRows rather than a list.
     */
    suspend fun getLibraryRows(libraryName: String): Result<List<CollectionRow>>
    /**
     * All filters are nullable, but only assetId has a default, so name, group, sort and limit
     * must be passed even when they are null.
     */
    suspend fun getCollectionRows(
        name: String?,
        group: String?,
        sort: String?,
        limit: Int?,
        assetId: String? = null
    ): Result<List<CollectionRow>>
    suspend fun getLibraryCollectionRows(libraryCollection: LibraryCollection): Result<LibraryCollectionRows>
    /**
     * Unlike getShortAsset, the payload here is a non-null ShortAsset, and dispatcher may be
     * omitted.
     */
    suspend fun getAsset(id: String, dispatcher: CoroutineDispatcher? = null): Result<ShortAsset>
    /**
     * The single-asset lookup has a nullable payload, while getReminders returns a non-null list.
     */
    suspend fun getReminder(assetId: String): Result<ShortReminder?>
    suspend fun getReminders(): Result<List<ShortReminder>>
    suspend fun getBookmarks(): Result<List<ShortBookmark>>
    suspend fun rentMovie(movieId: String, dealName: String, rentParams: RentParameters): Result<RentResponse>
    suspend fun followSeries(seriesId: String): Result<Any>
    /**
     * The three bulk calls take id lists and return Result<Any>, so they carry no typed response
     * body.
     */
    suspend fun hideAssets(ids: List<String>): Result<Any>
    suspend fun deleteAssets(ids: List<String>): Result<Any>
    suspend fun updateAssets(ids: List<String>): Result<Any>
    suspend fun getMediaUrl(assetId: String, mediaParameters: MediaParametersRequest): Result<MediaUrl>
    /**
     * Only query is required. sort, from and limit all default to null.
     */
    suspend fun getCollectionAssets(
        query: String,
        sort: String? = null,
        from: String? = null,
        limit: Int? = null
    ): Result<NextAssetsModel>

    /**
     * Starts from a CollectionRow the caller already holds. from and limit stay optional.
     */
    suspend fun getNextCollectionAssets(
        collectionRow: CollectionRow,
        from: String? = null,
        limit: Int? = null
    ): Result<NextAssetsModel>
    suspend fun getNpvrRecordings(): Result<NpvrRecordings>
    suspend fun updateRecording(recRequest: RecordingUpdateRequest): Result<Any>
    /**
     * Not suspending: it returns Flow directly, and the value inside may be null.
     */
    fun getBingeWatchInfo(
        assetId: String,
        playlist: String
    ): Flow<BingeWatchInfo?>

    /**
     * ids is passed as one String rather than a list, and timeRange is nullable.
     */
    suspend fun getEpgSchedule(ids: String, timeRange: TimeRange?): Result<EpgScheduleResponse>
    /**
     * dispatcher has no default here, so every caller must pass it explicitly, null included.
     */
    suspend fun getShortAsset(id: String, dispatcher: CoroutineDispatcher?): Result<ShortAsset?>
    suspend fun getRecording(id: String, isSeries: Boolean): Result<ShortRecording?>
    suspend fun updateFavourite(body: FavouriteUpdate): Result<Any>
    /**
     * limit is required but follows defaulted parameters, so a call that skips from or sort must
     * pass limit by name, for example getAssets(query, limit = 20).
     */
    suspend fun getAssets(query: String?, from: String? = null, sort: String? = null, limit: Int): Result<NextAssetsModel>
    /**
     * The config arrives as an untyped map from String to Any, so each value must be cast before
     * use.
     */
    suspend fun getAppConfig(): Result<Map<String, Any>>
    suspend fun getUserEntitlements(): Result<UserEntitlements?>
    suspend fun getChannelBouquets(): Result<List<BouquetChannelModel>>
    suspend fun getAssetOwners(): Result<List<AssetOwner>>
    suspend fun getSearchRows(query: String, category: String?, assetId: String?): Result<List<CollectionRow>>
    suspend fun getDiscoveryPage(name: String): Result<DiscoveryPageData>
    suspend fun requestMirrorToken(mirrorTokenRequest: MirrorTokenRequest): Result<String>
    suspend fun confirmReversePairing(params: ReversePairingConfirmParams): Result<ReversePairingConfirmResponse>
    suspend fun getProductDetails(): Result<List<ProductDetails>>
    suspend fun reportDownloadPlayback(report: DownloadPlaybackReport): Result<Any>
    /**
     * Returns a bare nullable JSONObject rather than a Result, so a failure and an empty answer
     * look the same by type.
     */
    suspend fun getJsonResponse(): JSONObject?
    suspend fun getStreamUrl(
        assetId: String,
        mediaParameters: MediaParametersRequest,
    ): Result<MediaUrl?>
}
