package app.download5

import app.download3.SubtitleEntity
import tv.norvator.download_to_go.exoplayer.model.OfflineSubtitles

fun List<SubtitleEntity>.toDownloadItems(): List<OfflineSubtitles> {
    return map { it.toDownloadItem() }
}

/**
 * The entity's subtitle bytes become the offline item's subtitle.
 */
fun SubtitleEntity.toDownloadItem(): OfflineSubtitles {
    return OfflineSubtitles(
        url = url,
        language = language,
        subtitle = subtitle
    )
}
