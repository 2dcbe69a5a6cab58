package app.norvator.tv.norvator.model.payment

/**
 * A store purchase's receipt, sent to the backend's receipt endpoint for verification.
 */
data class ReceiptData(
    val orderId: String,
    val purchase: String,
    val purchaseToken: String
)
