/*
 * Maps the API's image size codes to constants, both for Gson through the annotations and for
 * plain strings through fromString, which returns NOT_SUPPORTED for any other code.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

enum class AssetImageSize(val size: String) {

    @SerializedName("sm")
    SMALL("sm"),

    @SerializedName("md")
    MEDIUM("md"),

    @SerializedName("lg")
    LARGE("lg"),

    @SerializedName("au")
    AUTOMATICALLY_RESIZABLE("au"),

    NOT_SUPPORTED("");

    /**
     * Ranks SMALL below MEDIUM below LARGE; returns null, not false, when this is NOT_SUPPORTED or
     * AUTOMATICALLY_RESIZABLE.
     */
    fun isLowerQualityThan(other: AssetImageSize) = when (this) {
        LARGE -> false
        MEDIUM -> other == LARGE
        SMALL -> other != SMALL
        NOT_SUPPORTED, AUTOMATICALLY_RESIZABLE -> null
    }

    companion object {
        fun fromString(value: String): AssetImageSize {
            return when (value) {
                SMALL.size -> SMALL
                MEDIUM.size -> MEDIUM
                LARGE.size -> LARGE
                AUTOMATICALLY_RESIZABLE.size -> AUTOMATICALLY_RESIZABLE
                else -> {
                    NOT_SUPPORTED
                }
            }
        }
    }
}
