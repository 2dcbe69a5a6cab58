package app.norvator.tv.norvator.model.parentalControl

import com.google.gson.annotations.SerializedName

/** POST pin/{type}/change: the current PIN and the new one. */
data class PinChange(
    @SerializedName("oldPin") val oldPin: String,
    @SerializedName("newPin") val newPin: String
)
