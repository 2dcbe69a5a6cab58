/*
 * Pairs a ShortAsset with a cue point that is always required and a playlist string that may be
 * null.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ShortAsset

data class BingeWatchInfo(
    val shortAsset: ShortAsset,
    val cuePoint: CuePoint,
    val playlist: String?
)
