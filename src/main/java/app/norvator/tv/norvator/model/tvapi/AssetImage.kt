/*
 * Turns image entries from the TV API, deserialized with Gson, into sized URLs, and picks one
 * image from a list by type and quality. For resizable images, AssetImage either fills the
 * {resolutionXY} placeholder in the URL or appends w/h query parameters; fixed-size images keep
 * their raw URL. The view, recommended-size and HD entry points fall back to getUrl when they lack
 * a usable size or orientation, and getUrl scales the type's default size by the system display
 * density. The list extensions filter by type in a fixed fallback order, then call
 * pickImageQuality, which never returns an ICON image.
 */
package app.norvator.tv.norvator.model.tvapi

import android.content.res.Resources
import android.view.View
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AssetImage(
    @SerializedName("type") val type: AssetImageType,
    @SerializedName("size") val size: AssetImageSize,
    @SerializedName("url") private val rawUrl: String
) : Serializable {

    /**
     * Returns the image url based on the requested size and image type. For the automatically resizable images
     * the url will have query parameters like this ?w=...&h=...
     *
     * Note: It uses the real pixels (physical), without density
     *
     * @param width width in pixels
     * @param height height in pixels
     * @return String url of the image
     */
    private fun urlFromSize(width: Int, height: Int): String = when (size) {
        // Only resizable images get size parameters; for example, "img.jpg?a=1" at 1280x720
        // becomes "img.jpg?a=1&w=1280&h=720", and "img.jpg" becomes "img.jpg?w=1280&h=720".
        AssetImageSize.AUTOMATICALLY_RESIZABLE -> {
            when {
                // A placeholder URL gets the size written into the path as "1280x720" instead of
                // query parameters.
                rawUrl.contains(RESOLUTION_XY) -> getDynamicResolution(width, height)
                else -> {
                    "w=$width&h=$height".let { sizeQuery ->
                        if (rawUrl.contains("?")) "$rawUrl&$sizeQuery"
                        else "$rawUrl?$sizeQuery"
                    }
                }
            }
        }
        else -> rawUrl
    }

    /**
     * This replaces the placeholder whatever the image size is, so it leaves a URL without the
     * placeholder unchanged.
     */
    fun getDynamicResolution(width: Int, height: Int): String =
        rawUrl.replace(RESOLUTION_XY, "${width}x$height")

    fun getFullHDUrl() = when {
        // Portrait images swap the dimensions, and types that are neither landscape nor portrait
        // get the density-scaled default size.
        type.isLandscape() -> urlFromSize(1920, 1080)
        type.isPortrait() -> urlFromSize(1080, 1920)
        else -> getUrl()
    }

    fun getHDUrl() = when {
        type.isLandscape() -> urlFromSize(1280, 720)
        type.isPortrait() -> urlFromSize(720, 1280)
        else -> getUrl()
    }

    /**
     * Returns the image url based on the result of AssetImageType.getDefaultAssetSize()
     *
     * @return String url of the image
     */
    fun getUrl(): String {
        return when (size) {
            AssetImageSize.AUTOMATICALLY_RESIZABLE -> {
                // Uses the system display density, not that of any particular context; for
                // example, a default of (300, 170) at density 1.5 floors to 450x255.
                type.defaultAssetSize.let { defaultSize ->
                    val densityScale = Resources.getSystem().displayMetrics.density
                    urlFromSize(
                        width = Math.floor((defaultSize.first * densityScale).toDouble())
                            .toInt(),
                        height = Math.floor((defaultSize.second * densityScale).toDouble())
                            .toInt()
                    )
                }
            }
            else -> rawUrl
        }
    }

    /**
     * Returns the image url based on the recommended size and image type. For the automatically resizable images
     * the url will have query parameters like this ?w=...&h=...
     *
     * Note: It uses the real pixels (physical), without density
     *
     * @return String url of the image
     */
    fun urlForRecommendedSize(
        recommendedWidth: Int?,
        recommendedHeight: Int?
    ): String =
        if (recommendedHeight != null && recommendedHeight > 0 && recommendedWidth != null && recommendedWidth > 0) {
            // Both values must be positive, so a null or zero dimension falls back to the
            // density-scaled default.
            urlFromSize(recommendedWidth, recommendedHeight)
        } else {
            getUrl()
        }

    /**
     * Returns the image url based on the view size and image type. For the automatically resizable images
     * the url will have query parameters like this ?w=...&h=...
     *
     * Note: It uses the real pixels (physical), without density
     *
     * @return String url of the image
     */
    fun urlFromView(view: View): String {
        return when {
            // Before layout a view reports width or height 0, so this falls back to getUrl until
            // the view has been measured.
            view.width > 0 && view.height > 0 -> {
                urlFromSize(width = view.width, height = view.height)
            }
            else -> getUrl()
        }
    }

    companion object {
        private const val RESOLUTION_XY = "{resolutionXY}"
    }

}


/**
 * These HD limits are in portrait orientation, with width 720 and height 1280.
 */
private const val HD_WIDTH = 720
private const val HD_HEIGHT = 1280
private const val FULL_HD_WIDTH = 1080
private const val FULL_HD_HEIGHT = 1920

fun List<AssetImage>.getImageAndPickQuality(
    preferredType: AssetImageType? = null,
    preferredQuality: AssetImageSize? = null,
    secondPreferredType: AssetImageType? = null
): AssetImage? {
    // Each stage falls through when its filtered list yields no non-icon image, trying first the
    // preferred type, then the second preferred type, then the whole list.
    val allWithPreferredType = if (preferredType != null) filter { it.type == preferredType } else null
    return allWithPreferredType?.pickImageQuality(
        preferredQuality
    ) ?: filter { it.type == secondPreferredType }.pickImageQuality(
        preferredQuality
    ) ?: pickImageQuality(preferredQuality)
}


fun List<AssetImage>.getImageAndPickQualityWithoutFallback(
    preferredType: AssetImageType?,
    preferredQuality: AssetImageSize? = null
): AssetImage? {
    val allWithPreferredType = filter { it.type == preferredType }
    // A null type means no type filter, so the whole list is searched.
    return if (preferredType == null) {
        pickImageQuality(preferredQuality)
    } else {
        allWithPreferredType.pickImageQuality(preferredQuality)
    }
}


fun List<AssetImage>.getTitleImage(
    preferredQuality: AssetImageSize? = null
): AssetImage? {
    return filter { it.type == AssetImageType.TITLE_LOGO }.pickImageQuality(preferredQuality)
}

fun List<AssetImage>.getLandscape(preferredQuality: AssetImageSize? = null): AssetImage? {
    return filter { it.type == AssetImageType.LANDSCAPE_ARTWORK }.pickImageQuality(preferredQuality)
        ?: filter { it.type == AssetImageType.LANDSCAPE }.pickImageQuality(preferredQuality)
}

fun List<AssetImage>.getLandscapeWithTitle(
    preferredQuality: AssetImageSize? = null
): AssetImage? {

    return filter { it.type == AssetImageType.LANDSCAPE_TITLE }.pickImageQuality(preferredQuality)
        ?: filter { it.type == AssetImageType.LANDSCAPE }.pickImageQuality(preferredQuality)
}

fun List<AssetImage>.getPortraitArtwork(
    preferredQuality: AssetImageSize? = null
): AssetImage? {
    return filter { it.type == AssetImageType.PORTRAIT_ARTWORK }.pickImageQuality(preferredQuality)
        ?: filter { it.type == AssetImageType.PORTRAIT }.pickImageQuality(preferredQuality)
}

fun List<AssetImage>.getIconAndPickQuality(preferredQuality: AssetImageSize? = null): AssetImage? {
    val icons = filter { it.type == AssetImageType.ICON }
    // Icons are matched here directly, because pickImageQuality excludes ICON images.
    val iconPreferredToReturn = icons.firstOrNull { it.size == preferredQuality }
    if (iconPreferredToReturn == null) return icons.firstOrNull()

    return iconPreferredToReturn
}

fun List<AssetImage>.getBackgroundImage(
    preferredQuality: AssetImageSize? = null
): AssetImage? {

    // If both of these miss, getLandscape tries LANDSCAPE_ARTWORK once more and then LANDSCAPE.
    return filter { it.type == AssetImageType.LANDSCAPE_ARTWORK }.pickImageQuality(preferredQuality)
        ?: filter { it.type == AssetImageType.BACKGROUND }.pickImageQuality(preferredQuality)
        ?: getLandscape(preferredQuality)
}

fun List<AssetImage>.getPortrait(preferredQuality: AssetImageSize? = null): AssetImage? {
    return filter { it.type == AssetImageType.PORTRAIT_ARTWORK }.pickImageQuality(
        preferredQuality
    ) ?: filter { it.type == AssetImageType.PORTRAIT_TITLE }.pickImageQuality(preferredQuality)
    ?: filter { it.type == AssetImageType.PORTRAIT }.pickImageQuality(preferredQuality)
}

fun List<AssetImage>.getPortraitTitle(
    preferredQuality: AssetImageSize? = null
): AssetImage? {
    return filter { it.type == AssetImageType.PORTRAIT_TITLE }.pickImageQuality(preferredQuality)
    ?: filter { it.type == AssetImageType.PORTRAIT }.pickImageQuality(preferredQuality)
}

fun List<AssetImage>.getPortraitWithTitle(
    preferredQuality: AssetImageSize? = null
): AssetImage? {
    // Despite the name, only PORTRAIT images are considered, with no fallback type.
    return filter { it.type == AssetImageType.PORTRAIT }.pickImageQuality(preferredQuality)
}

fun List<AssetImage>.pickImageQuality(
    preferredQuality: AssetImageSize?
): AssetImage? {

    // A preferred size that is missing is not retried; sdkBasedQuality then chooses by screen size
    // instead.
    return preferredQuality?.let { quality ->
        find { it.size == quality && it.type != AssetImageType.ICON }
    } ?: sdkBasedQuality()
}

// Prefers medium images on screens below HD, large ones otherwise.
fun List<AssetImage>.sdkBasedQuality(): AssetImage? {
    // Both dimensions must be below the limits to choose MEDIUM: a 1280x720 landscape screen has
    // height 720 < 1280 but width 1280 ≥ 720, so it gets LARGE.
    val imageSize = if ((Resources.getSystem().displayMetrics.heightPixels < HD_HEIGHT)
        && (Resources.getSystem().displayMetrics.widthPixels < HD_WIDTH)) {
        AssetImageSize.MEDIUM
    } else {
        AssetImageSize.LARGE
    }
    // If no image has the chosen size, the first non-icon image is used, and null is returned only
    // when every image is an icon or the list is empty.
    return find { it.size == imageSize && it.type != AssetImageType.ICON }
            ?: firstOrNull { it.type != AssetImageType.ICON }
}

fun List<AssetImage>.getImageBasedOnAdapterTypeOrNull(
    adapterImageType: AdapterImageType?
): AssetImage? {
    // Every branch uses the default quality, so the choice rests on sdkBasedQuality, and unmatched
    // adapter types give null.
    return when (adapterImageType) {
        AdapterImageType.PORTRAIT_ARTWORK -> getPortraitArtwork()
        AdapterImageType.LANDSCAPE -> getLandscapeWithTitle()
        AdapterImageType.PORTRAIT -> getPortraitWithTitle()
        AdapterImageType.PORTRAIT_TITLE -> getPortraitTitle()
        AdapterImageType.TILE -> getImageAndPickQualityWithoutFallback(AssetImageType.TILE)
        else -> null
    }
}

fun List<AssetImage>.getImageBasedOnTypeOrNull(
    imageType: AssetImageType?,
    preferredQuality: AssetImageSize? = null
): AssetImage? {
    return when (imageType) {
        AssetImageType.PORTRAIT, AssetImageType.PORTRAIT_ARTWORK, AssetImageType.PORTRAIT_TITLE -> getPortrait(
            preferredQuality
        )
        AssetImageType.LANDSCAPE -> getLandscapeWithTitle(
            preferredQuality
        )
        else -> null
    }
}

fun List<AssetImage>.getImageArtworkBasedOnTypeOrNull(
    imageType: AssetImageType?,
    preferredQuality: AssetImageSize? = null
): AssetImage? {
    return when (imageType) {
        AssetImageType.PORTRAIT, AssetImageType.PORTRAIT_ARTWORK, AssetImageType.PORTRAIT_TITLE -> getPortrait(
            preferredQuality
        )
        AssetImageType.LANDSCAPE -> getLandscape(
            preferredQuality
        )
        else -> null
    }
}

fun AssetImage?.urlForViewOrNull(v: View): String? {
    return this?.urlFromView(v)
}

fun AssetImage?.urlForRecommendedWidthOrNull(recommendedWidth: Int): String? {
    return this?.let {
        // Returns null when the type has no default ratio; the height is truncated, so with a
        // ratio of about 1.778 a width of 400 gives height 225.
        val ratio = it.type?.defaultAssetRatio ?: return null
        // A width small enough to truncate the height to 0 makes urlForRecommendedSize fall back
        // to getUrl.
        val height = (recommendedWidth / ratio).toInt()
        it.urlForRecommendedSize(recommendedWidth, height)
    }
}

fun AssetImage?.urlForRecommendedHeightOrNull(recommendedHeight: Int): String? {
    return this?.let {
        val ratio = it.type?.defaultAssetRatio ?: return null
        // The width is the height times the ratio, truncated; for example, height 225 at about
        // 1.778 gives width 400.
        val width = (recommendedHeight * ratio).toInt()
        it.urlForRecommendedSize(width, recommendedHeight)
    }
}
