package app.norvator.tv.norvator.model.parentalControl

import com.google.gson.annotations.SerializedName

/** POST pin/{type}/verify: the PIN entered. */
data class PinVerification(@SerializedName("pin") val pin: String)
