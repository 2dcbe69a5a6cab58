/*
 * Describes the client device as a Gson payload, which ForgotPasswordRequest and
 * LoginByTokenRequest embed under a deviceInfo key.
 */
package app.norvator.tv.norvator.model.tvapi_login

import com.google.gson.annotations.SerializedName

class DeviceInfo(
	@SerializedName("deviceType") val deviceType: String,
	@SerializedName("deviceSerial") val deviceSerial: String,
	@SerializedName("deviceModel") val deviceModel: String,
	@SerializedName("deviceOem") val deviceOem: String,
	@SerializedName("appVersion") val appVersion: String,
	@SerializedName("osVersion") val osVersion: String,
	@SerializedName("language") val language: String,
	@SerializedName("devicePrettyName") val devicePrettyName: String,
	@SerializedName("environment") val environment: String?,
	@SerializedName("brand") val brand: String,
	@SerializedName("country") val country: String?,
	@SerializedName("region") val region: String?
)
