/*
 * Describes an image overlay for an asset: the image URL and where to place it horizontally and
 * vertically, read from JSON fields of the same names.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AssetOverlay(

    @SerializedName("horizontalPosition")
    val horizontalPosition: AssetOverlayHorizontalPosition,

    @SerializedName("verticalPosition")
    val verticalPosition: AssetOverlayVerticalPosition,

    @SerializedName("url")
    val url: String

) : Serializable
