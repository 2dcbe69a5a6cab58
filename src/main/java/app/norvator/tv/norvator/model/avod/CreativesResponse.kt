/*
 * Gson-mapped creative payload with id, URL, orientation and pixel size; all fields are nullable,
 * so missing JSON keys become null.
 */
package app.norvator.tv.norvator.model.avod

import com.google.gson.annotations.SerializedName

data class CreativesResponse(
    @SerializedName("creative_id")
    val creativeId: String?,
    @SerializedName("creative_url")
    val creativeUrl: String?,
    @SerializedName("orientation")
    val orientation: String?,
    @SerializedName("width")
    val width: Int?,
    @SerializedName("height")
    val height: Int?,
)
