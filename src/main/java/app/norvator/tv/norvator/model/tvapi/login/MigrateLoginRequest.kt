/*
 * Request body joining device info with a legacy credential; Gson writes each field under the name
 * given in @SerializedName.
 */
package app.norvator.tv.norvator.model.tvapi.login

import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo

import com.google.gson.annotations.SerializedName

data class MigrateLoginRequest(
    @SerializedName("deviceInfo") val deviceInfo: DeviceInfo,
    @SerializedName("legacyCredential") val legacyCredential: LegacyCredential
)
