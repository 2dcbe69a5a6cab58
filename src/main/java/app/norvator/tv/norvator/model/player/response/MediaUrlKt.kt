/*
 * Extensions on a nullable MediaUrl that read its DRM and event timeline, falling back to defaults
 * when any part is null.
 */
@file:JvmName("MediaUrlKt")

package app.norvator.tv.norvator.model.player.response

import app.norvator.tv.norvator.model.player.RefreshDRM
import app.norvator.tv.norvator.model.player.TimelineCueType
import app.norvator.tv.norvator.model.tvapi.mapper.RefreshDrmMapper

/**
 * Without drm, the license URL is empty and refreshAfter is Int.MAX_VALUE before RefreshDrmMapper
 * converts it.
 */
fun MediaUrl?.getRefreshDrm(): RefreshDRM {
        val licenseUrl = this?.drm?.licenseUrl.orEmpty()
        val refreshAfter = this?.drm?.refreshAfter ?: Int.MAX_VALUE

        return RefreshDRM(licenseUrl, RefreshDrmMapper.getRefreshAfterTimestamp(refreshAfter))
    }

/**
 * Returns false for a null receiver, timeline or cue list, or when no cue has the CREDITS type.
 */
fun MediaUrl?.hasCreditsCuePoint(): Boolean {
    return this?.eventTimeline?.cues?.any { it.type == TimelineCueType.CREDITS.type } ?: false
}
