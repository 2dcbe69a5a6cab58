package app.norvator.tv.norvator.model.ziggo

import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo
import com.google.gson.annotations.SerializedName

/** Ziggo OAuth sign-in: this device and the code from the redirect URI. */
data class ZiggoLoginRequest(
    @SerializedName("deviceInfo") val deviceInfo: DeviceInfo,
    @SerializedName("code") val code: String
)
