/*
 * Maps the API's vertical overlay placement strings to constants, through Gson annotations or
 * fromString. HIDDEN has no annotation, and fromString returns it for any other string, such as
 * "center" or "TOP".
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

enum class AssetOverlayVerticalPosition(val position: String) {

    @SerializedName("top")
    TOP("top"),

    @SerializedName("middle")
    MIDDLE("middle"),

    @SerializedName("bottom")
    BOTTOM("bottom"),

    HIDDEN("");

    companion object {
        fun fromString(value: String): AssetOverlayVerticalPosition {
            return when (value) {
                TOP.position -> TOP
                MIDDLE.position -> MIDDLE
                BOTTOM.position -> BOTTOM
                else -> {
                    HIDDEN
                }
            }
        }
    }
}
