/*
 * Converts downloads between the Room row form (DownloadsEntity, wrapped by DownloadRecord) and
 * the OfflineDownload model. Writing flattens the nested asset data into one row keyed through
 * DownloadKeyBuilder. Reading rebuilds the nested AssetData2 and turns each record's subtitle
 * records into OfflineDownloads by the same mapping.
 */
package app.download5

import app.download3.DownloadsEntity
import app.download3.DownloadRecord
import app.userdata.DownloadKeyBuilder
import tv.norvator.download_to_go.exoplayer.model.AssetData2
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload

fun List<DownloadRecord>.toDownloadItems(): List<OfflineDownload> = map { it.toDownloadItem() }

/**
 * Inside with(assetDaoData), unqualified names resolve to the asset data first and only fall
 * through to the OfflineDownload when the asset data has no such member, so id, quality and
 * statsBlob are qualified explicitly to take the download's own values.
 */
fun OfflineDownload.toDownloadRow(downloadIdProvider: DownloadKeyBuilder) = with(assetDaoData) {
    DownloadsEntity(

        id = downloadIdProvider.buildDownloadKey(this@toDownloadRow.id),
        userId = downloadIdProvider.getUserIdentifier(),
        downloadId = this@toDownloadRow.id,
        assetId = assetId,
        assetTitle = title,
        episodeTitle = episodeTitle,
        state = state.ordinal,
        licenceUrl = licenceUrl,
        keySet = keySet,
        seriesId = seriesId,
        isSeriesAsset = isSeriesAsset,
        image = image,
        seriesImage = seriesImage,
        bytesDownloaded = bytesDownloaded,
        duration = duration,
        marker = marker,
        expirationTimestamp = expirationTimestamp,
        playbackExpirationInSec = playbackExpirationInSec,
        seasonEpisodeInfo = seasonEpisodeInfo,
        genres = genres,
        formats = formats,
        seriesSeason = seriesSeason,
        seriesEpisode = seriesEpisode,
        age = age,
        type = type,
        quality = this@toDownloadRow.quality,
        statsBlob = this@toDownloadRow.statsBlob,
        ratingCategories = ratingCategories,
    )
}

fun DownloadRecord.toDownloadItem(): OfflineDownload = with(this.entity) {
    // A stored state value that DownloadState.fromValue cannot map becomes UNKNOWN instead of
    // failing the read.
    OfflineDownload(
        id = downloadId,
        state = DownloadState.fromValue(state) ?: DownloadState.UNKNOWN,
        licenceUrl = licenceUrl,
        keySet = keySet,
        assetDaoData = AssetData2(
            assetId = assetId,
            title = assetTitle,
            episodeTitle = episodeTitle,
            seriesId = seriesId,
            isSeriesAsset = isSeriesAsset,
            image = image,
            seriesImage = seriesImage,
            duration = duration,
            seasonEpisodeInfo = seasonEpisodeInfo,
            genres = genres,
            formats = formats,
            seriesSeason = seriesSeason,
            seriesEpisode = seriesEpisode,
            age = age,
            ratingCategories = ratingCategories,
            type = type,
        ),
        bytesDownloaded = bytesDownloaded,
        marker = marker,
        expirationTimestamp = expirationTimestamp,
        playbackExpirationInSec = playbackExpirationInSec,
        quality = quality,
        subtitles = this@toDownloadItem.subtitles.toDownloadItems(),
        statsBlob = statsBlob,
    )
}
