/*
 * Builds an AssetData for a details screen from a seed asset, taking one of three paths by the
 * asset's type: a channel, a series, or any other single item. Each path looks up the related
 * channel and series by id through the TV API and attaches the channel data and series title to
 * the chosen programme or episode. Every asset fetched by id has its owner filled in when it is a
 * VOD asset with no owner yet. For a series, the episode comes from a live airing, then the user's
 * stop marker (possibly advanced by binge-watch info), then the episode rows. Owner icons and
 * header backgrounds are also loaded into image views here.
 */
package app.cache

import android.widget.ImageView
import app.channel.bouquet.BouquetRepository
import app.glide.loadImageOrHide
import app.livetv.resolveAssetImageUrl
import app.player.overlay.DetailsHeaderView
import app.channel.bouquet.StopMarkerRepository
import app.config.channelIdIfHas
import app.config.seriesAssetId
import app.config.setChannelData
import app.config.firstFutureEpg
import app.config.firstLiveEpg
import app.config.firstReplayEpg
import app.devices.repository.TvApiService
import app.extensions.primaryNameOrNullOrEmpty
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.EpisodeInfo
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortAssetWithChannel
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.model.tvapi.appendSeriesTitle
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.getType
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerEpisode
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers
import kotlinx.coroutines.flow.first

/**
 * Resolves asset-specific details and owner metadata around a seed asset.
 */
class AssetDataLoader(
    private val tvapiTransaction: TvApiService,
    private val episodeCollection: String,
    private val markersController: StopMarkerRepository,
    private val ownersUseCase: AssetOwnerRepository,
    private val bouquetController: BouquetRepository,
) {

    /**
     * Public wrapper over fillAssetOwner; it changes the given asset in place and returns nothing.
     */
    suspend infix fun ensureAssetOwner(asset: ShortAsset) {
        asset.fillAssetOwner()
    }

    private suspend fun ShortAsset.fillAssetOwner() {
        // Only VOD assets without an owner are looked up, so an owner that is already set is never
        // replaced.
        if (this is VodAsset && assetOwner == null) {
            assetOwner = ownersUseCase.findAssetOwner(this)
        }
    }

    // A channel without a current programme gets it from the bouquet.
    private suspend infix fun loadChannelAssetData(seedChannel: ShortChannel): AssetData {
        // A channel with no current programme is fetched again by its channel id; the result is
        // null when no id is found or the fetched asset is not a ShortChannel.
        val channel = when {
            seedChannel.now != null -> seedChannel
            else -> resolveChannelForAsset(seedChannel)
        }
        // The current programme comes from the bouquet and is copied onto the seed channel, not
        // onto the refetched one, which is only used for the channel field.
        val currentChannel = when {
            seedChannel.now != null -> channel
            else -> withCurrentProgram(seedChannel)
        }
        val currentProgram = currentChannel?.now
        val relatedSeries = currentProgram?.let { resolveSeriesAsset(it) }
        // Channel data is taken from the seed channel, and the series title is appended only when
        // a series was found.
        val seedWithChannel = currentProgram?.let { program ->
            program.setChannelData(seedChannel)?.appendSeriesTitle(relatedSeries?.title)
        }

        // Without a current programme, or when setChannelData gives null, the channel itself
        // stands in as the programme.
        return AssetData(
            programOrEpisode = seedWithChannel ?: seedChannel,
            channel = channel,
            series = relatedSeries
        )
    }

    /**
     * Both callbacks default to returning null, which makes the loader fetch stop markers and
     * episode rows itself; callers can pass values they already hold.
     */
    suspend fun loadAssetData(
        asset: ShortAsset,
        playlistParam: String?,
        stopMarkers: suspend () -> UserStopMarkers? = { null },
        getEpisodeCollectionList: suspend (String) -> List<DetailsAssetRow>? = { null },
    ): AssetData {
        // Only the three series types take the episode path; everything else that is not a
        // channel, programmes included, takes the single-item path.
        return when (asset) {
            is ShortChannel -> loadChannelAssetData(asset)
            is ShortSeriesEpg, is ShortSeriesVod, is ShortSeriesPvr ->
                loadSeriesAssetData(asset, playlistParam, getEpisodeCollectionList, stopMarkers)
            else -> loadMovieAssetData(asset)
        }
    }

    private suspend fun loadSeriesAssetData(
        seriesAsset: ShortAsset,
        playlistParam: String?,
        getEpisodeCollectionList: suspend (String) -> List<DetailsAssetRow>?,
        stopMarkers: suspend () -> UserStopMarkers?,
    ): AssetData {
        // The episode is resolved first because the channel lookup below depends on it.
        val episodeInfo = loadEpisodeInfo(seriesAsset, playlistParam, getEpisodeCollectionList, stopMarkers)
        val episodeAsset = episodeInfo.episode
        // The episode's channel is preferred; the series' own channel is used only when no episode
        // was found.
        val relatedChannel = resolveChannelForAsset(episodeAsset ?: seriesAsset)
        seriesAsset.fillAssetOwner()
        // When there is no episode, or setChannelData returns null, the series itself becomes
        // programOrEpisode.
        val episodeWithSeries = if (episodeAsset != null) {
            val episodeWithChannel = episodeAsset.setChannelData(relatedChannel)
            episodeWithChannel?.appendSeriesTitle(seriesAsset.title)
        } else {
            null
        }

        return AssetData(
            programOrEpisode = episodeWithSeries ?: seriesAsset,
            channel = relatedChannel,
            series = seriesAsset,
            shouldShowEpisodeInfo = episodeInfo.shouldShowEpisodeInfo
        )
    }

    private suspend infix fun loadMovieAssetData(seedAsset: ShortAsset): AssetData {
        val relatedSeries = resolveSeriesAsset(seedAsset)
        val relatedChannel = resolveChannelForAsset(seedAsset)
        // Only assets with a channel get channel data and only VOD assets get an owner; the series
        // title is appended in every case, with null when there is no series.
        val seedWithChannel = when (seedAsset) {
            is ShortAssetWithChannel -> seedAsset.setChannelData(relatedChannel)
            is VodAsset -> seedAsset.also { it.fillAssetOwner() }
            else -> seedAsset
        }.appendSeriesTitle(relatedSeries?.title)

        return AssetData(
            programOrEpisode = seedWithChannel,
            channel = relatedChannel,
            series = relatedSeries
        )
    }

    /**
     * Makes one details-rows call, then one next-assets call per row, in sequence. Rows with no
     * data or no assets are dropped; for example, three rows where one is empty give two
     * DetailsAssetRows. Missing details data gives an empty list.
     */
    private suspend fun loadEpisodeRows(assetId: String, assetOwner: String?, isVOD: Boolean): List<DetailsAssetRow> {
        return tvapiTransaction.getDetailsRows(episodeCollection, assetId).data?.mapNotNull { row ->
            tvapiTransaction.getNextCollectionAssets(row).data?.takeIf { it.assets.isNotEmpty() }?.let { assets ->
                DetailsAssetRow(
                    type = row.getType(isVODRelatedRow = isVOD),
                    nextAssetsModel = assets,
                    collectionRow = row,
                    assetOwner = assetOwner,
                    adapterImageType = row.imageType
                )
            }
        } ?: emptyList()
    }

    private suspend infix fun resolveChannelForAsset(asset: ShortAsset): ShortChannel? {
        val channelId = asset.channelIdIfHas ?: return null
        return fetchAssetById(channelId) as? ShortChannel
    }

    private suspend fun loadEpisodeInfo(
        seriesAsset: ShortAsset,
        playlistParam: String?,
        getEpisodeCollectionList: suspend (String) -> List<DetailsAssetRow>?,
        stopMarkers: suspend () -> UserStopMarkers?,
    ): EpisodeInfo {
        // A list from the caller wins; otherwise rows are loaded with the series' primary name as
        // owner and a VOD flag taken from the asset type.
        val episodeRows = getEpisodeCollectionList(seriesAsset.id)
            ?: loadEpisodeRows(seriesAsset.id, seriesAsset.primaryNameOrNullOrEmpty, seriesAsset is VodAsset)
        // Only EPG series look for a live airing, and a live airing takes priority over any stop
        // marker.
        val liveEpisodeId = when (seriesAsset) {
            is ShortSeriesEpg -> episodeRows.firstLiveEpg()?.id
            else -> null
        }
        val nextEpisodeId = when {
            liveEpisodeId != null -> liveEpisodeId
            else -> seriesAsset.resolveNextEpisodeId(seriesAsset, playlistParam, stopMarkers)
        }
        // An episode found by id is fetched in full and uses the constructor's default for showing
        // episode info.
        val episodeInfo = when {
            nextEpisodeId != null -> EpisodeInfo(fetchAssetById(nextEpisodeId))
            else -> computeEpisodeInfo(episodeRows, seriesAsset)
        }
        episodeInfo.episode?.fillAssetOwner()
        return episodeInfo
    }

    private suspend fun ShortAsset.resolveNextEpisodeId(
        seriesAsset: ShortAsset,
        playlistParam: String?,
        stopMarkers: suspend () -> UserStopMarkers?,
    ): String? {
        // Gives null when there are no markers at all or none for this series.
        val markers = stopMarkers() ?: loadStopMarkers()
        // Markers are keyed by the receiver's series id; the only caller passes the same asset as
        // receiver and as seriesAsset.
        val marker = markers?.series?.get(this.seriesAssetId()) ?: return null
        return resolveNextAssetId(marker, seriesAsset, playlistParam)
    }

    // Prefers the binge-watch follow-up when it belongs to the same series.
    private suspend fun resolveNextAssetId(
        marker: StopMarkerEpisode,
        seriesAsset: ShortAsset,
        playlistParam: String?,
    ): String {
        return when {
            // If a marker asks to play next, the binge-watch follow-up replaces it only when both
            // share a series id. Example: marker on episode A of series S and follow-up B of S
            // gives B; a follow-up from another series gives A. If the fetch fails and the series
            // id is null, null matches null, and A is still returned through the fallback.
            marker.playNext -> {
                val nextEpisode = fetchBingeWatchAsset(marker.assetId, playlistParam)
                if (nextEpisode?.let { it.seriesAssetId() } == seriesAsset.seriesAssetId()) {
                    nextEpisode?.id ?: marker.assetId
                } else {
                    marker.assetId
                }
            }
            else -> marker.assetId
        }
    }

    private suspend fun fetchBingeWatchAsset(assetId: String, playlistParam: String?): ShortAsset? {
        // The flow's first emission is taken inside safeCall, so a failed call yields no data and
        // a null result.
        return ApiResultMapper.safeCall {
            // A null playlist parameter is sent as an empty string.
            tvapiTransaction.getBingeWatchInfo(assetId, playlistParam.orEmpty()).first()
        }.data?.shortAsset
    }

    private suspend fun computeEpisodeInfo(episodes: List<DetailsAssetRow>, seriesAsset: ShortAsset): EpisodeInfo {
        // PVR series take the latest started recording, and EPG series take the first replay, else
        // the first future airing. Any other series takes the first asset of the first row.
        val episodeInfo = when (seriesAsset) {
            is ShortSeriesPvr -> latestEpisodeInfo(episodes.firstOrNull()?.nextAssetsModel)
            is ShortSeriesEpg -> epgEpisodeInfo(episodes)
            else -> firstEpisodeInfo(episodes.firstOrNull()?.nextAssetsModel)
        }
        // With no episode the info is returned as is; otherwise the episode is refetched in full
        // and its show flag is kept.
        val episodeId = episodeInfo.episode?.id ?: return episodeInfo
        return EpisodeInfo(fetchAssetById(episodeId), episodeInfo.shouldShowEpisodeInfo)
    }

    private fun firstEpisodeInfo(nextModel: NextAssetsModel?): EpisodeInfo {
        // Taking the first asset never asks for episode info to be shown.
        return EpisodeInfo(nextModel?.assets?.firstOrNull(), false)
    }

    private fun latestEpisodeInfo(nextModel: NextAssetsModel?): EpisodeInfo {
        return EpisodeInfo(latestStartedAsset(nextModel?.assets))
    }

    private fun epgEpisodeInfo(rows: List<DetailsAssetRow>): EpisodeInfo {
        return EpisodeInfo(rows.firstReplayEpg() ?: rows.firstFutureEpg())
    }

    private suspend fun loadStopMarkers(): UserStopMarkers? {
        return markersController.fetchUserStopMarkers()
    }

    private suspend infix fun resolveSeriesAsset(asset: ShortAsset): ShortAsset? {
        // Null when the asset has no series id or the fetch returns nothing.
        val seriesId = asset.seriesAssetId() ?: return null
        val series = fetchAssetById(seriesId) ?: return null
        series.fillAssetOwner()
        return series
    }

    suspend infix fun withCurrentProgram(channel: ShortChannel): ShortChannel {
        val bouquetChannel = bouquetController.findBouquetChannel(channel.id)
        // now becomes null when the channel is not in the bouquet.
        return channel.copy(now = bouquetChannel?.getCurrentlyPlayingProgram())
    }

    private suspend infix fun fetchAssetById(assetId: String): ShortAsset? {
        // Every asset fetched through here passes through fillAssetOwner before it is returned.
        val asset = tvapiTransaction.getAsset(assetId).data ?: return null
        asset.fillAssetOwner()
        return asset
    }

    /** The owner's or channel's icon of [asset], else of [episode], into [imageView]; hidden when neither has one. */
    suspend fun loadOwnerIcon(asset: ShortAsset, imageView: ImageView, episode: ShortAsset?) {
        // The episode is asked only when the asset itself gives no URL; this loader is passed
        // along to the URL resolver.
        val url = resolveAssetImageUrl(asset.overlays.firstOrNull(), this, asset)
            ?: episode?.let { resolveAssetImageUrl(it.overlays.firstOrNull(), this, it) }
        imageView.loadImageOrHide(url)
    }

    /** The details header's background image at [url] into [imageView]; nothing without a url. */
    fun loadAssetBackground(url: String?, imageView: ImageView, headerView: DetailsHeaderView) {
        url?.let { DetailsHeaderView.AssetBackgroundLoader(it, headerView, imageView).load() }
    }

    private fun latestStartedAsset(assets: List<ShortAsset>?): ShortAsset? {
        // Assets that are not PastAssets count as starting at 0, so any past asset with a positive
        // start time wins. For example, [Past 100, Vod, Past 300] gives Past 300. A null or empty
        // list gives null.
        return assets?.maxByOrNull { (it as? PastAsset)?.startTime ?: 0L }
    }
}
