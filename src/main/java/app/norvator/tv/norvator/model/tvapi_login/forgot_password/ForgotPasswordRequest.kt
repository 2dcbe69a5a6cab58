/*
 * Gson request body for a forgot-password call, sending the device info and the email address
 * under the key emailaddress.
 */
package app.norvator.tv.norvator.model.tvapi_login.forgot_password

import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo

import com.google.gson.annotations.SerializedName

data class ForgotPasswordRequest(
    @SerializedName("deviceInfo") val deviceInfo: DeviceInfo,
    @SerializedName("emailaddress") val emailAddress: String?
)
