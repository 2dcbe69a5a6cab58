/*
 * Implements TvApiService by forwarding each call to the REST interface returned by
 * webRequest.getTvApiRestApi() and turning the responses into app models. Most suspending methods
 * run their request and any mapping inside ApiResultMapper.Instance.safeCall, or safeCallOn with a
 * caller-chosen dispatcher, and return a Result; getJsonResponse and getBingeWatchInfo are the
 * exceptions. Collection-style responses go through CollectionRowMapper.mapRows with the injected
 * translator, and asset lists go through AssetsMapper into a NextAssetsModel. The class keeps no
 * mutable state, so its methods can be called in any order, and getNextCollectionAssets simply
 * derives its arguments from a CollectionRow before delegating to getCollectionAssets.
 */
package app.devices.repository

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api.ApiProviders
import app.config.AppPreferences
import app.extensions.asJSONObject
import mapping.CollectionRowMapper
import app.navbar.ApiResultMapper
import app.di2.Translator
import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.bookmarks.BookmarksUpdateRequest
import app.norvator.tv.norvator.model.cast.MirrorTokenRequest
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.channel.toModel
import app.norvator.tv.norvator.model.discovery.DiscoveryPageData
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackReport
import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.login.ReversePairingConfirmParams
import app.norvator.tv.norvator.model.login.ReversePairingConfirmResponse
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.recording.RecordingUpdateRequest
import app.norvator.tv.norvator.model.reminder.ReminderUpdateRequest
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ErrorResult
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
import app.norvator.tv.norvator.model.tvapi.toDeletableType
import app.norvator.tv.norvator.model.tvapi.mapper.AssetOwnerMapper
import app.norvator.tv.norvator.model.tvapi.mapper.AssetsMapper
import app.norvator.tv.norvator.model.tvapi.mapper.BingeWatchInfoMapper
import app.norvator.tv.norvator.model.tvapi.mapper.BookmarkMapper
import app.norvator.tv.norvator.model.tvapi.mapper.DiscoveryMapper
import app.norvator.tv.norvator.model.tvapi.mapper.getNpvrRecordings
import app.norvator.tv.norvator.model.tvapi.mapper.getShortRecording
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.norvator.tv.norvator.model.tvapi.response.PingResponse
import app.norvator.tv.norvator.model.tvapi.response.ProductDetails
import app.norvator.tv.norvator.model.tvapi.response.RentResponse
import org.json.JSONObject

/**
 * Each method fetches the REST interface through webRequest.getTvApiRestApi() at call time instead
 * of holding it in a field, and every mapRows call in the class receives the same translator
 * instance.
 */
class TvApiClient(
    internal val webRequest: ApiProviders,
    private val sharedPreferencesHelper: AppPreferences,
    private val translator: Translator
) : TvApiService {

    override suspend fun reportDownloadPlayback(report: DownloadPlaybackReport): Result<Any> {
        // The response is not mapped, so it reaches the caller typed as Any inside the Result.
        return ApiResultMapper.Instance.safeCall {
            webRequest.getTvApiRestApi().postDownloadPlaybackStats(report)
        }
    }

    override suspend fun getBookmarks(): Result<List<ShortBookmark>> {
        return ApiResultMapper.Instance.safeCall {
            // The BookmarkMapper conversion runs inside the same safeCall block as the request, so
            // both steps share one Result.
            val response = webRequest.getTvApiRestApi().getBookmarks()
            BookmarkMapper.map(response)
        }
    }

    override suspend fun getUserEntitlements(): Result<UserEntitlements> {
        return ApiResultMapper.Instance.safeCall {
            // loadEntitlements returns the entitlements response as is, with no mapping step.
            loadEntitlements()
        }
    }

    override suspend fun getProductDetails(): Result<List<ProductDetails>> {
        return ApiResultMapper.Instance.safeCall {
            webRequest.getTvApiRestApi().getProducts().products
        }
    }

    override suspend fun getCollectionRows(
        name: String?,
        group: String?,
        sort: String?,
        limit: Int?,
        assetId: String?
    ): Result<List<CollectionRow>> {
        return ApiResultMapper.Instance.safeCall {
            // A null name is replaced with an empty string by orEmpty, while the other filters
            // stay nullable; loadCollectionRows then passes them to getCollection in the order
            // name, assetId, sort, group, limit, which differs from this method's parameter order.
            loadCollectionRows(
                name.orEmpty(),
                group,
                sort,
                limit,
                assetId
            )
        }
    }

    override suspend fun getNpvrRecordings(): Result<NpvrRecordings> {
        return ApiResultMapper.Instance.safeCall {
            webRequest.getTvApiRestApi().getRecordings().getNpvrRecordings()
        }
    }

    private suspend fun loadEntitlements(): UserEntitlements {
        return webRequest.getTvApiRestApi().getEntitlements()
    }

    override suspend fun getJsonResponse(): JSONObject? {
        // Nothing wraps this call, so an exception from getProfile propagates from this method,
        // and a null result can only come from asJSONObject.
        return webRequest.getTvApiRestApi().getProfile().asJSONObject()
    }

    /**
     * Shared by getCollectionRows and getLibraryCollectionRows; the second omits assetId, so the
     * default null is sent in that slot.
     */
    private suspend fun loadCollectionRows(
        name: String,
        group: String?,
        sort: String?,
        limit: Int?,
        assetId: String? = null
    ): List<CollectionRow> {
        val collectionsResponse =
            webRequest.getTvApiRestApi().getCollection(name, assetId, sort, group, limit)
        return CollectionRowMapper.mapRows(collectionsResponse.collections,translator)
    }

    override suspend fun getAppConfig(): Result<Map<String, Any>> {
        return ApiResultMapper.Instance.safeCall {
            webRequest.getTvApiRestApi().getEnvironment()
        }
    }

    override suspend fun getLibraryRows(
        library_id: String
    ): Result<List<CollectionRow>> {
        return ApiResultMapper.Instance.safeCall {
            val libraryResponse = webRequest.getTvApiRestApi().getLibrary(library_id)
            CollectionRowMapper.mapRows(libraryResponse.collections,translator)
        }
    }

    override suspend fun getLibraryCollectionRows(collection: LibraryCollection): Result<LibraryCollectionRows> {
        return ApiResultMapper.Instance.safeCall {
            val rows = loadCollectionRows(
                collection.name,
                collection.params?.group,
                collection.params?.sort,
                collection.params?.limit
            )
            // Picks the first non-null image type in order. For example, if the first row's
            // imageType is null but its collection has one, that value is used; if rows is empty,
            // both lookups yield null and collection.imageType is used.
            val imageType = rows.firstOrNull()?.imageType
                ?: rows.firstOrNull()?.collection?.imageType
                ?: collection.imageType
            // toMutableList makes a new list, so later changes to the rows in
            // LibraryCollectionRows do not touch the list loadCollectionRows returned.
            LibraryCollectionRows(rows.toMutableList(), imageType)
        }
    }

    override suspend fun getIdList(): Result<List<String>> {
        return ApiResultMapper.Instance.safeCall {
            // Only the favourites field of the response is returned, as a list of id strings.
            webRequest.getTvApiRestApi().getFavourites().favourites
        }
    }

    override suspend fun getReminders(): Result<List<ShortReminder>> {
        return ApiResultMapper.Instance.safeCall {
            webRequest.getTvApiRestApi().getReminders().reminders
        }
    }

    override suspend fun ping(): Result<PingResponse> {
        return ApiResultMapper.Instance.safeCall {
            webRequest.getTvApiRestApi().ping()
        }
    }

    override suspend fun getChannelBouquets(): Result<List<BouquetChannelModel>> {
        return ApiResultMapper.Instance.safeCall {
            val bouquetsResponse = webRequest.getTvApiRestApi().getBouquet()
            bouquetsResponse.channels.toModel()
        }
    }

    override suspend fun getEpgSchedule(
        ids: String,
        timeRange: TimeRange?
    ): Result<EpgScheduleResponse> {
        return ApiResultMapper.Instance.safeCall {
            // A null timeRange requests the current schedule through getScheduleNow; otherwise its
            // from and to bounds go to getSchedule. For example, TimeRange(from, to) issues
            // getSchedule(ids, from, to).
            if (timeRange == null) webRequest.getTvApiRestApi().getScheduleNow(ids)
            else webRequest.getTvApiRestApi().getSchedule(ids, timeRange.from, timeRange.to)
        }
    }

    override suspend fun getRecording(
        assetId: String,
        enable: Boolean
    ): Result<ShortRecording> {
        return ApiResultMapper.Instance.safeCall {
            // enable is forwarded to recordAsset unchanged, and the response is converted with
            // getShortRecording inside the same wrapped block.
            val response = webRequest.getTvApiRestApi().recordAsset(assetId, enable)
            response.getShortRecording()
        }
    }

    override suspend fun updateAssets(ids: List<String>): Result<Any> {
        // The ids go in the first list of the request and the second list stays empty, the reverse
        // of deleteAssets.
        return updateBookmarksInternal(BookmarksUpdateRequest(ids, emptyList()))
    }

    override suspend fun deleteAssets(ids: List<String>): Result<Any> {
        // The ids go in the second list of the request and the first stays empty, mirroring
        // updateAssets.
        return updateBookmarksInternal(BookmarksUpdateRequest(emptyList(), ids))
    }

    override suspend fun updateRecording(request: RecordingUpdateRequest): Result<Any> {
        return ApiResultMapper.Instance.safeCall {
            webRequest.getTvApiRestApi().updateRecording(request)
        }
    }

    /**
     * Shared by updateAssets and deleteAssets, which differ only in which list of the request
     * carries the ids.
     */
    private suspend fun updateBookmarksInternal(request: BookmarksUpdateRequest): Result<Any> {
        return ApiResultMapper.Instance.safeCall {
            webRequest.getTvApiRestApi().updateBookmarks(request)
        }
    }

    override suspend fun hideAssets(ids: List<String>): Result<Any> {
        return ApiResultMapper.Instance.safeCall {
            webRequest.getTvApiRestApi().updateReminder(ReminderUpdateRequest(ids))
        }
    }

    override suspend fun requestMirrorToken(request: MirrorTokenRequest): Result<String> {
        return ApiResultMapper.Instance.safeCall {
            // Only the token field of the response is returned.
            webRequest.getTvApiRestApi().requestMirrorToken(request).token
        }
    }

    override suspend fun getShortAsset(
        assetId: String,
        dispatcher: CoroutineDispatcher?
    ): Result<ShortAsset> {
        // When no dispatcher is passed, the call runs on whatever Dispatchers.IO returns.
        return ApiResultMapper.Instance.safeCallOn(dispatcher ?: Dispatchers.IO) {
            val response = webRequest.getTvApiRestApi().getNextEpisode(assetId)
            // mapShortAsset always receives null, null, true here, whatever asset is being
            // fetched.
            AssetsMapper.mapShortAsset(response, null, null, true)
        }
    }

    override suspend fun getAsset(
        id: String,
        dispatcher: CoroutineDispatcher?,
    ): Result<ShortAsset> {
        // When no dispatcher is passed, the call runs on whatever Dispatchers.IO returns. Mapping uses
        // the same fixed arguments as getShortAsset.
        return ApiResultMapper.Instance.safeCallOn(dispatcher ?: Dispatchers.IO) {
            val response = webRequest.getTvApiRestApi().getAsset(id)
            AssetsMapper.mapShortAsset(response, null, null, true)
        }
    }

    override suspend fun getDiscoveryPage(pageId: String): Result<DiscoveryPageData> {
        return ApiResultMapper.Instance.safeCall {
            // The page response is converted by DiscoveryMapper inside the wrapped block.
            DiscoveryMapper.map(webRequest.getTvApiRestApi().getDiscoveryPage(pageId))
        }
    }

    override suspend fun followSeries(seriesId: String): Result<Any> {
        return ApiResultMapper.Instance.safeCall {
            webRequest.getTvApiRestApi().deleteScheduledSeries(seriesId)
        }
    }

    override suspend fun getAssetOwners(): Result<List<AssetOwner>> {
        return ApiResultMapper.Instance.safeCall {
            // Only the owners list of the response is passed to AssetOwnerMapper.
            AssetOwnerMapper.map(webRequest.getTvApiRestApi().getOwners().owners)
        }
    }

    override suspend fun getStreamUrl(
        assetId: String,
        request: MediaParametersRequest
    ): Result<MediaUrl> {
        return ApiResultMapper.Instance.safeCall {
            webRequest.getTvApiRestApi().playAsset(assetId, request)
        }
    }

    override suspend fun getAssets(
        id: String?,
        context: String?,
        sort: String?,
        limit: Int
    ): Result<NextAssetsModel> {
        return ApiResultMapper.Instance.safeCall {
            // id and context fill the first two slots, the same slots getCollectionAssets fills
            // with queryParamStr and from; the two nulls and sort follow in fixed positions, with
            // limit in the third slot.
            val assetsResponse =
                webRequest.getTvApiRestApi().getAssets(id, context, limit, null, null, sort)
            // seriesGrouped falls back to false when absent, and deletable goes through
            // toDeletableType only when present, otherwise it stays null; getCollectionAssets
            // builds its model the same way.
            NextAssetsModel(
                assetsResponse.nextAsset,
                AssetsMapper.map(assetsResponse),
                assetsResponse.seriesGrouped ?: false,
                assetsResponse.playlist,
                assetsResponse.deletable?.toDeletableType()
            )
        }
    }

    override suspend fun rentMovie(
        assetId: String,
        productId: String,
        parameters: RentParameters
    ): Result<RentResponse> {
        return ApiResultMapper.Instance.safeCall {
            webRequest.getTvApiRestApi().rentAsset(assetId, productId, parameters)
        }
    }

    /**
     * This call is not wrapped in safeCall. A failed request or mapping is not turned into a
     * Result and reaches whoever collects the returned Flow. It emits a single BingeWatchInfo.
     */
    override fun getBingeWatchInfo(assetId: String, bingeWatchContextId: String): Flow<BingeWatchInfo?> {
        // The flow builder is cold, so the request runs each time the returned Flow is collected,
        // not when getBingeWatchInfo is called.
        return flow {
            val bingeWatchInfoResponse =
                webRequest.getTvApiRestApi().getBingeWatchInfo(assetId, bingeWatchContextId)
            val bingeWatchInfo = BingeWatchInfoMapper.map(bingeWatchInfoResponse)
            emit(bingeWatchInfo)
        }
    }

    override suspend fun getMediaUrl(
        assetId: String,
        request: MediaParametersRequest
    ): Result<MediaUrl> {
        return ApiResultMapper.Instance.safeCall {
            // Uses requestTrailer rather than the playAsset call in getStreamUrl, although both
            // take the same arguments and return a MediaUrl.
            webRequest.getTvApiRestApi().requestTrailer(assetId, request)
        }
    }

    override suspend fun getSearchRows(
        search: String,
        filter: String?,
        context: String?
    ): Result<List<CollectionRow>> {
        return ApiResultMapper.Instance.safeCall {
            // filter and context are forwarded as given, including null, and the result goes
            // through the same row mapping as collections and libraries.
            val searchResponse = webRequest.getTvApiRestApi().search(search, filter, context)
            CollectionRowMapper.mapRows(searchResponse.collections,translator)
        }
    }

    override suspend fun getNextCollectionAssets(
        collectionRow: CollectionRow,
        from: String?,
        limit: Int?
    ): Result<NextAssetsModel> {
        val query = collectionRow.query
        // Without a query no request is made, and an ErrorResult wrapping an IllegalStateException
        // with no message is returned directly.
        return if (query == null) {
            ErrorResult(IllegalStateException())
        } else {
            // When queryParams is null, sort becomes null, and so does next unless limit was
            // passed.
            val sort = collectionRow.queryParams?.sort
            // An explicit limit wins over the row's own. For example, limit = 10 with
            // queryParams.limit = 20 gives 10, while limit = null gives 20.
            val next = limit ?: collectionRow.queryParams?.limit
            getCollectionAssets(query, sort, from, next)
        }
    }

    override suspend fun getCollectionAssets(
        queryParamStr: String,
        sort: String?,
        from: String?,
        limit: Int?
    ): Result<NextAssetsModel> {
        return ApiResultMapper.Instance.safeCall {
            // queryParamStr goes in the first slot and from in the second, so paging continues
            // from the cursor the caller supplies.
            val assetsResponse =
                webRequest.getTvApiRestApi().getAssets(queryParamStr, from, limit, null, null, sort)
            NextAssetsModel(
                assetsResponse.nextAsset,
                AssetsMapper.map(assetsResponse),
                assetsResponse.seriesGrouped ?: false,
                assetsResponse.playlist,
                assetsResponse.deletable?.toDeletableType()
            )
        }
    }

    override suspend fun confirmReversePairing(
        params: ReversePairingConfirmParams,
    ): Result<ReversePairingConfirmResponse> {
        return ApiResultMapper.Instance.safeCall {
            webRequest.getTvApiRestApi().confirmReversePairing(params)
        }
    }

    override suspend fun getDetailsRows(
        path: String?,
        params: String?,
        dispatcher: CoroutineDispatcher?
    ): Result<List<CollectionRow>> {
        // When no dispatcher is passed, the call runs on whatever Dispatchers.IO returns.
        return ApiResultMapper.Instance.safeCallOn(dispatcher ?: Dispatchers.IO) {
            // params occupies the same slot that loadCollectionRows uses for assetId, and the
            // literal "default" is sent for both sort and group, with limit left out.
            val channelRequest =
                webRequest.getTvApiRestApi().getCollection(path.orEmpty(), params, "default", "default")
            CollectionRowMapper.mapRows(channelRequest.collections,translator)
        }
    }

    override suspend fun getReminder(assetId: String): Result<ShortReminder> {
        return ApiResultMapper.Instance.safeCall {
            // The remindAsset response is returned directly as a ShortReminder, with no mapping
            // step.
            webRequest.getTvApiRestApi().remindAsset(assetId)
        }
    }

    override suspend fun updateFavourite(request: FavouriteUpdate): Result<Any> {
        return ApiResultMapper.Instance.safeCall {
            webRequest.getTvApiRestApi().updateFavourite(request)
        }
    }
}
