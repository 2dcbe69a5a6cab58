package thumbnails

import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.dash.manifest.DashManifest
import app.norvator.tv.norvator.model.thumbnails.ThumbnailDescription

/**
 * The thumbnail image (one sheet of tiles) of the DASH image adaptation set that covers positionMs,
 * a position in the manifest's timeline (0 is the start of the first period). Null when the
 * manifest has no image track or no segment there.
 */
@OptIn(UnstableApi::class)
fun DashManifest.thumbnailAt(positionMs: Long): ThumbnailDescription? {
    if (periodCount == 0) return null
    var periodIndex = 0
    while (periodIndex + 1 < periodCount && getPeriod(periodIndex + 1).startMs <= positionMs) {
        periodIndex++
    }
    val period = getPeriod(periodIndex)
    val periodDurationUs = getPeriodDurationUs(periodIndex)
    val positionInPeriodUs = Util.msToUs((positionMs - period.startMs).coerceAtLeast(0L))

    val imageSet = period.adaptationSets.firstOrNull { it.type == C.TRACK_TYPE_IMAGE } ?: return null
    val representation = imageSet.representations.firstOrNull() ?: return null
    val index = representation.index ?: return null
    if (index.getSegmentCount(periodDurationUs) == 0L) return null

    val segmentNum = index.getSegmentNum(positionInPeriodUs, periodDurationUs)
    val baseUrl = representation.baseUrls.firstOrNull()?.url ?: ""
    val format = representation.format
    return ThumbnailDescription(
        uri = index.getSegmentUrl(segmentNum).resolveUri(baseUrl),
        imageWidth = format.width,
        imageHeight = format.height,
        tileCountHorizontal = format.tileCountHorizontal.coerceAtLeast(1),
        tileCountVertical = format.tileCountVertical.coerceAtLeast(1),
        startTimeMs = period.startMs + Util.usToMs(index.getTimeUs(segmentNum)),
        durationMs = Util.usToMs(index.getDurationUs(segmentNum, periodDurationUs)),
    )
}
