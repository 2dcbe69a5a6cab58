package app.norvator.tv.norvator.model.ziggo

import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo
import com.google.gson.annotations.SerializedName

/** Body of the ZiggoLogin authentication function: this device and the code the redirect returned. */
data class ZiggoLoginRequest(
    @SerializedName("deviceInfo") val deviceInfo: DeviceInfo,
    @SerializedName("code") val code: String
)
