/*
 * Keeps one cue point for each asset family, each with a default, and returns the one that matches
 * the next asset's type. It implements Serializable.
 */
package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

data class AssetCuePoints(
    private val vodCuePoint: Long = DEF_VOD,
    private val catchupCuePoint: Long = DEF_CATCHUP,
    private val pvrCuePoint: Long = DEF_PVR,
    private val epgCuePoint: Long = DEF_EPG
) : Serializable {
    /**
     * Series types share the value of their base type. For example, a PVR_SERIES asset gets
     * pvrCuePoint, which is 15 by default. Other types return NO_VALUE, which is -1.
     */
    fun getCuePoint(nextAsset: ShortAsset): Long {
        return when (nextAsset.type) {
            AssetType.VOD, AssetType.VOD_SERIES -> vodCuePoint
            AssetType.CATCHUP -> catchupCuePoint
            AssetType.PVR, AssetType.PVR_SERIES -> pvrCuePoint
            AssetType.EPG, AssetType.EPG_SERIES -> epgCuePoint
            else -> NO_VALUE
        }
    }

    companion object {
        const val NO_VALUE = -1L
        const val DEF_VOD = 30L
        const val DEF_CATCHUP = 30L
        const val DEF_PVR = 15L
        const val DEF_EPG = 15L
    }
}
