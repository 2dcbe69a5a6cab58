/*
 * Maps two-letter codes to image layout kinds. Gson reads the codes through the SerializedName
 * annotations, and fromString matches them by hand against each constant's type field.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

enum class AdapterImageType(val type: String) {
    @SerializedName("la")
    LANDSCAPE("la"),

    @SerializedName("po")
    PORTRAIT("po"),

    @SerializedName("cl")
    CIRCLE("cl"),

    @SerializedName("ti")
    TILE("ti"),

    @SerializedName("pt")
    PORTRAIT_TITLE("pt"),

    @SerializedName("pw")
    PORTRAIT_ARTWORK("pw"),

    UNDEFINED("un");

    companion object {
        /**
         * The match is exact and case-sensitive, and any unmatched string returns UNDEFINED. For
         * example, "PT" gives UNDEFINED.
         */
        fun fromString(value: String): AdapterImageType {
            return when (value) {
                LANDSCAPE.type -> LANDSCAPE
                PORTRAIT.type -> PORTRAIT
                CIRCLE.type -> CIRCLE
                TILE.type -> TILE
                PORTRAIT_TITLE.type -> PORTRAIT_TITLE
                PORTRAIT_ARTWORK.type -> PORTRAIT_ARTWORK
                else -> UNDEFINED
            }
        }
    }
}
