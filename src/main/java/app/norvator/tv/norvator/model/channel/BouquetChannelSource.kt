/*
 * Gson-mapped channel source: a Type, a params string and an optional media type.
 */
package app.norvator.tv.norvator.model.channel

import com.google.gson.annotations.SerializedName

data class BouquetChannelSource(
    @SerializedName("type") val type: Type,
    @SerializedName("params") val params: String,
    @SerializedName("mediaType") val mediaType: String?,
)
