/*
 * Gson request body with DeviceInfo and a code string, written under the JSON keys deviceInfo and
 * code.
 */
package app.norvator.tv.norvator.model.login.oro

import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo
import com.google.gson.annotations.SerializedName

class OroSSOLoginRequest(
        @SerializedName("deviceInfo")
        val deviceInfo: DeviceInfo,
        @SerializedName("code")
        val code: String
)
