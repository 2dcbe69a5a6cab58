package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/** POST assets/{id}/rent/{deal}: the PIN, the price agreed and a voucher. */
data class RentParameters(
    @SerializedName("pin") val pin: String,
    @SerializedName("price") val price: Int,
    @SerializedName("voucherId") val voucherId: String?
)
