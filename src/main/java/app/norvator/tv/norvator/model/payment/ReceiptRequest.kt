package app.norvator.tv.norvator.model.payment

import com.google.gson.annotations.SerializedName

/** The body posted to the receipt endpoint. */
data class ReceiptRequest(
    @SerializedName("paymentData") val paymentData: PaymentData
)
