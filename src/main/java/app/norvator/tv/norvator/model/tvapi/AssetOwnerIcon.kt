/*
 * Serializable icon record whose URL can be resized; the nested enums hold the string codes that
 * bg and format are compared with.
 */
package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

class AssetOwnerIcon(
    val bg: String,
    val format: String,
    val url: String
) : Serializable {

    enum class BgType(val type: String) {
        DARK("dark"), LIGHT("light")
    }

    enum class Format(val type: String) {
        SVG("svg"), PNG("png"), AUPNG("aupng"), PDF("pdf")
    }

    /**
     * Fills the {resolutionXY} placeholder if present, else appends w and h after ? or &, e.g.
     * 'i.png?v=1' at 640x360 becomes 'i.png?v=1&w=640&h=360'.
     */
    fun getDynamicResolution(width: Int, height: Int): String {
        return if (url.contains(RESOLUTION_XY))
            url.replace(RESOLUTION_XY, "${width}x$height")
        else
            "$url${if (url.contains("?")) "&" else "?"}w=$width&h=$height"
    }

    val HDUrl: String
        get() = getDynamicResolution(OWNER_ICON_WIDTH, OWNER_ICON_HEIGHT)

    companion object {
        private const val RESOLUTION_XY = "{resolutionXY}"
        private const val OWNER_ICON_HEIGHT = 360
        private const val OWNER_ICON_WIDTH = 640
    }
}
