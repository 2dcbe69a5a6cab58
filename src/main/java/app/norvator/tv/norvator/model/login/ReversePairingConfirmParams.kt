package app.norvator.tv.norvator.model.login

import com.google.gson.annotations.SerializedName

/** POST devices/reversePairingConfirm: the code read from the other device, and a device to remove. */
data class ReversePairingConfirmParams(
    @SerializedName("data") val data: String,
    @SerializedName("removeDeviceId") val removeDeviceId: String?
)
