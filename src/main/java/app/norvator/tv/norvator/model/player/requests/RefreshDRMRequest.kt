/*
 * Gson request body that holds a single non-null license URL, serialized under the key licenseUrl.
 */
package app.norvator.tv.norvator.model.player.requests

import com.google.gson.annotations.SerializedName

data class RefreshDRMRequest(
    @SerializedName("licenseUrl") val licenseUrl: String
)
