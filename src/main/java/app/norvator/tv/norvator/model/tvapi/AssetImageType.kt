/*
 * Decodes the API's image type codes into constants, through Gson annotations or fromString, and
 * gives each type a fallback aspect ratio, a fallback pixel size and orientation checks.
 * LIVE_THUMBNAIL_BOUQUETE has no annotation, so Gson matches it only by constant name, while
 * fromString does accept its code. Any other unknown code becomes NOT_SUPPORTED through
 * fromString.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

enum class AssetImageType(val type: String) {

    @SerializedName("po")
    PORTRAIT("po"),

    @SerializedName("la")
    LANDSCAPE("la"),

    @SerializedName("bg")
    BACKGROUND("bg"),

    @SerializedName("sq")
    SQUARE("sq"),

    @SerializedName("cl")
    CHANNEL_LOGO("cl"),

    @SerializedName("lv")
    LIVE_THUMBNAIL("lv"),

    @SerializedName("ba")
    BANNER("ba"),

    @SerializedName("ic")
    ICON("ic"),

    @SerializedName("lw")
    LANDSCAPE_ARTWORK("lw"),

    @SerializedName("lt")
    LANDSCAPE_TITLE("lt"),

    @SerializedName("tl")
    TITLE_LOGO("tl"),

    @SerializedName("pw")
    PORTRAIT_ARTWORK("pw"),

    @SerializedName("pt")
    PORTRAIT_TITLE("pt"),

    @SerializedName("ti")
    TILE("ti"),

    LIVE_THUMBNAIL_BOUQUETE("lvb"),
    NOT_SUPPORTED("");

    /**
     * The ratio is width divided by height, so 16:9 gives 1.7778. Only NOT_SUPPORTED reaches the
     * else branch, and it takes LANDSCAPE's ratio.
     */
    val defaultAssetRatio: Float
        get() = when (this) {
            BACKGROUND, LANDSCAPE, LANDSCAPE_ARTWORK, LANDSCAPE_TITLE -> 1.7778f // 16:9
            PORTRAIT -> 0.6750f // 27:40
            PORTRAIT_ARTWORK, PORTRAIT_TITLE -> 0.75f // 3:4
            // Agrees with CHANNEL_LOGO's default size below: 86 / 41 ≈ 2.0976.
            CHANNEL_LOGO -> 2.0976f
            // The default banner size of 1063 by 266 gives about 3.996, rounded here to 4.
            BANNER -> 4.0f
            TITLE_LOGO -> 1.7772f
            TILE -> 0.75f // 3:4
            // Agrees with the 220 by 113 default size: 220 / 113 ≈ 1.9470.
            LIVE_THUMBNAIL -> 1.9470f
            LIVE_THUMBNAIL_BOUQUETE -> 1.9470f
            ICON -> 1.3125f // 21:16
            SQUARE -> 1.0f // 1:1
            else -> LANDSCAPE.defaultAssetRatio
        }

    /**
     * The pair is width to height, in that order. Only NOT_SUPPORTED reaches the else branch, and
     * it gets the same 1280 by 720 as BACKGROUND.
     */
    val defaultAssetSize: Pair<Float, Float>
        get() = when (this) {
            BANNER -> 1063f to 266f
            BACKGROUND -> 1280f to 720f
            LANDSCAPE -> 256f to 144f
            LANDSCAPE_ARTWORK -> 256f to 144f
            LANDSCAPE_TITLE -> 256f to 144f
            TILE -> 256f to 341f
            CHANNEL_LOGO -> 86f to 41f
            PORTRAIT_ARTWORK -> 174f to 261f
            PORTRAIT_TITLE -> 174f to 261f
            PORTRAIT -> 174f to 261f
            LIVE_THUMBNAIL -> 220f to 113f
            LIVE_THUMBNAIL_BOUQUETE -> 220f to 113f
            SQUARE -> 720f to 720f
            ICON -> 84f to 64f
            TITLE_LOGO -> 670f to 377f
            else -> 1280f to 720f
        }

    fun isArtwork(): Boolean {
        return this == LANDSCAPE_ARTWORK ||
            this == PORTRAIT_ARTWORK
    }

    /**
     * BACKGROUND, TILE and the other types return false from both this check and isPortrait, so
     * code that groups by orientation has to handle them separately.
     */
    fun isLandscape(): Boolean {
        return this == LANDSCAPE_ARTWORK ||
            this == LANDSCAPE ||
            this == LANDSCAPE_TITLE
    }

    fun isPortrait(): Boolean {
        return this == PORTRAIT ||
            this == PORTRAIT_ARTWORK ||
            this == PORTRAIT_TITLE
    }

    companion object {
        /**
         * The match on the code is exact and case-sensitive, so "LA" yields NOT_SUPPORTED rather
         * than LANDSCAPE.
         */
        fun fromString(value: String): AssetImageType {
            return when (value) {
                PORTRAIT.type -> PORTRAIT
                LANDSCAPE.type -> LANDSCAPE
                BACKGROUND.type -> BACKGROUND
                SQUARE.type -> SQUARE
                CHANNEL_LOGO.type -> CHANNEL_LOGO
                LIVE_THUMBNAIL.type -> LIVE_THUMBNAIL
                BANNER.type -> BANNER
                LIVE_THUMBNAIL_BOUQUETE.type -> LIVE_THUMBNAIL_BOUQUETE
                ICON.type -> ICON
                PORTRAIT_ARTWORK.type -> PORTRAIT_ARTWORK
                PORTRAIT_TITLE.type -> PORTRAIT_TITLE
                LANDSCAPE_TITLE.type -> LANDSCAPE_TITLE
                LANDSCAPE_ARTWORK.type -> LANDSCAPE_ARTWORK
                TITLE_LOGO.type -> TITLE_LOGO
                TILE.type -> TILE
                else -> NOT_SUPPORTED
            }
        }
    }
}
