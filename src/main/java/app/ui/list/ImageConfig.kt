package app.ui.list

import app.norvator.tv.norvator.model.tvapi.AdapterImageType

/**
 * Size and padding used when rendering an image of imageType.
 */
interface ImageConfig {
    val imageType: AdapterImageType

    val width: Int

    val height: Int

    val padding: Int
}
