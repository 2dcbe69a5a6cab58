package app.norvator.tv.norvator.model.payment

import com.google.gson.annotations.SerializedName

/** The body POSTed to the provision's Receipt endpoint. */
data class ReceiptRequest(
    @SerializedName("paymentData") val paymentData: PaymentData
)
