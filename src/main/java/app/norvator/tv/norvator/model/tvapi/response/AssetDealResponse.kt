/*
 * Gson reads a deal object from the TV API JSON into this class.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/**
 * The keys start and end fill startTime and endTime, and every field is nullable.
 */
data class AssetDealResponse(
    @SerializedName("name") val name:String?,
    @SerializedName("offers") val offers: List<String>?,
    @SerializedName("pickAndMixOffers") val pickAndMixOffers: List<String>?,
    @SerializedName("price") val price: Int?,
    @SerializedName("start") val startTime: String?,
    @SerializedName("end") val endTime: String?
)
