/*
 * Describes an adapter image type with its computed height and recommended widths.
 */
package app.ui.list

import app.norvator.tv.norvator.model.tvapi.AdapterImageType

interface ImageConfig {
    val imageType: AdapterImageType

    val calculatedHeight: Int

    val recommendedWidthForRegular: Int

    val recommendedWidth: Int
}
