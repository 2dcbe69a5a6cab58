/*
 * Gson reads a license URL and an integer refreshAfter from same-named JSON keys.
 */
package app.norvator.tv.norvator.model.player.response

import com.google.gson.annotations.SerializedName

data class RefreshDRMResponse(
        @SerializedName("licenseUrl") val licenseUrl: String,
        @SerializedName("refreshAfter") val refreshAfter: Int
)
