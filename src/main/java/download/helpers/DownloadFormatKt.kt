/*
 * Formats download details for display. A byte count is scaled into decimal units with a comma as
 * the decimal mark, and describeDownload joins episode info, duration and that size text into one
 * line. describeDownload calls bytesDownloadedString only when the count is positive, so a null
 * count's empty result never reaches the description.
 */
package download.helpers

import app.di2.Translator
import app.ui.support.formatDuration
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload
import java.text.StringCharacterIterator
import java.util.concurrent.TimeUnit

// Unit prefixes, '_' stands for plain bytes.
private const val BYTE_RANGE_ITERATOR = "_kMGTPE"
/**
 * Each step up one prefix divides by 1000, which gives decimal units rather than 1024-based ones.
 */
private const val BYTE_DIVIDER = 1000

fun OfflineDownload.bytesDownloadedString(): String = bytesDownloaded?.let { bytes ->
    var value = bytes.toFloat()
    // Below one kilobyte the raw Float is printed as is, so 512 bytes gives "512.0B".
    if (-BYTE_DIVIDER < value && value < BYTE_DIVIDER) {
        return "${value}B"
    }

    val iterator = StringCharacterIterator(BYTE_RANGE_ITERATOR)
    // Example: 1,536,000 is divided twice to 1.536 with the iterator on 'M', giving "1,54 MB".
    while (value <= -BYTE_DIVIDER || value >= BYTE_DIVIDER) {
        value /= BYTE_DIVIDER
        iterator.next()
    }
    return String.format("%.2f", value)
        .replace('.', ',') + " " + iterator.current()
        .plus("B")
} ?: ""

fun OfflineDownload.describeDownload(translator: Translator): String {
    // Provides details - episode info, duration and file size.
    val descriptionBuilder = StringBuilder()

    assetDaoData.seasonEpisodeInfo?.let {
        descriptionBuilder.append("$it ")
    }

    // This is computed once so that the comma after the duration appears only when the size text
    // will follow it.
    val hasBytes = (bytesDownloaded ?: 0) > 0

    assetDaoData.duration.takeIf { it > 0 }?.let {
        // The duration is held in milliseconds, and dividing by 1000 passes whole seconds, so
        // 5,400,000 becomes 5400.
        descriptionBuilder.append(formatDuration(translator, it / TimeUnit.SECONDS.toMillis(1)))
        if (hasBytes) {
            descriptionBuilder.append(", ")
        }
    }

    if (hasBytes) {
        descriptionBuilder.append(bytesDownloadedString())
    }

    return descriptionBuilder.toString()
}
