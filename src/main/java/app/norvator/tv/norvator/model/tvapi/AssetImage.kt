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
        // Other sizes are fixed files, so the requested dimensions are ignored.
        AssetImageSize.AUTOMATICALLY_RESIZABLE -> {
            when {
                // A {resolutionXY} placeholder is replaced in the url instead of appending w and h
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

    fun getDynamicResolution(width: Int, height: Int): String =
        rawUrl.replace(RESOLUTION_XY, "${width}x$height")

    fun getFullHDUrl() = when {
        // Portrait swaps width and height. Other types fall back to the density-based default.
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
            urlFromSize(recommendedWidth, recommendedHeight)
        } else {
            // Missing or non-positive recommendations fall back to the density-based default.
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
            // A view that has not been laid out yet reports zero size, so it falls back to the
            // default.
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
