package app.norvator.tv.norvator.model.login

import com.google.gson.annotations.SerializedName

/**
 * Data Class representing our backend response.
 */
data class ReversePairingConfirmResponse(
    @SerializedName("deviceId")
    val deviceId: String?
)
