package app.norvator.tv.norvator.model.payment

import com.google.gson.annotations.SerializedName

/** The store purchase as the receipt endpoint takes it. */
data class PaymentData(
    @SerializedName("orderId") val orderId: String,
    @SerializedName("purchase") val purchase: String,
    @SerializedName("purchaseToken") val purchaseToken: String
)
