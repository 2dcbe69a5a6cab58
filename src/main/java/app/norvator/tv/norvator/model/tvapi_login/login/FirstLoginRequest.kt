package app.norvator.tv.norvator.model.tvapi_login.login

import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo
import com.google.gson.annotations.SerializedName

/** The first call of the login form: the provision's data, this device and a token kept from before. */
data class FirstLoginRequest(
    @SerializedName("provisionData") val provisionData: String,
    @SerializedName("deviceInfo") val deviceInfo: DeviceInfo,
    @SerializedName("token") val token: String?
)
