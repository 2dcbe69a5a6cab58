package app.download5

import app.download3.SubtitleEntity
import tv.norvator.download_to_go.exoplayer.model.OfflineSubtitles

fun List<SubtitleEntity>.toDownloadItems(): List<OfflineSubtitles> {
    return map { it.toDownloadItem() }
}

/**
 * The entity's subtitle field is passed as the offline item's format.
 */
fun SubtitleEntity.toDownloadItem(): OfflineSubtitles {
    return OfflineSubtitles(
        url = url,
        language = language,
        format = subtitle
    )
}
