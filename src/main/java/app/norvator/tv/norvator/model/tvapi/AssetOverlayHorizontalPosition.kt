/*
 * Maps the API's horizontal overlay placement strings to constants, through Gson annotations or
 * fromString. HIDDEN has no annotation, and fromString returns it for any other string, such as
 * "center" or "LEFT".
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

enum class AssetOverlayHorizontalPosition(val position: String) {

    @SerializedName("left")
    LEFT("left"),

    @SerializedName("middle")
    MIDDLE("middle"),

    @SerializedName("right")
    RIGHT("right"),

    HIDDEN("");

    companion object {
        fun fromString(value: String): AssetOverlayHorizontalPosition {
            return when (value) {
                LEFT.position -> LEFT
                MIDDLE.position -> MIDDLE
                RIGHT.position -> RIGHT
                else -> {
                    HIDDEN
                }
            }
        }
    }
}
