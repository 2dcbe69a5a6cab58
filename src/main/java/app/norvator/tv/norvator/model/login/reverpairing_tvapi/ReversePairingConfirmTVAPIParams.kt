package app.norvator.tv.norvator.model.login.reverpairing_tvapi

import com.google.gson.annotations.SerializedName

/** Body of the ReversePairingConfirm authentication function: this brand, the session and the scanned pin. */
data class ReversePairingConfirmTVAPIParams(
    @SerializedName("brandId") val brandId: String,
    @SerializedName("sessionId") val sessionId: String,
    @SerializedName("pin") val pin: String
)
