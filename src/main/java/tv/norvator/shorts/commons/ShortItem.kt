package tv.norvator.shorts.commons

import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.tvapi.ShortShort

/**
 * A short as the pager shows it: the short, the pool player given to it (null until one is
 * free), and the error to show over it when its stream could not be had (null when there is none).
 */
data class ShortItem(
    val shortShort: ShortShort,
    val playerItem: ShortPlayerItem?,
    val osdData: OSDData? = null
)
