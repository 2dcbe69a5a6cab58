package app.norvator.tv.norvator.model.tvapi_login.demo

import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo
import com.google.gson.annotations.SerializedName

/** Demo sign-in: the provision's data and this device. */
data class DemoRequest(
    @SerializedName("provisionData") val provisionData: String?,
    @SerializedName("deviceInfo") val deviceInfo: DeviceInfo
)
