/*
 * Serializable ad banner: image URL, orientation, and pixel width and height.
 */
package app.norvator.tv.norvator.model.avod

import java.io.Serializable

data class AdBanner(
    val url: String,
    val orientation: BannerOrientation,
    val width: Int,
    val height: Int,
) : Serializable
