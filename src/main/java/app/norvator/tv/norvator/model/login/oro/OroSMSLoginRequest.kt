/*
 * Gson request body sending DeviceInfo, an ssoToken and an SMS code; the property codeSms is
 * written under the JSON key code.
 */
package app.norvator.tv.norvator.model.login.oro

import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo
import com.google.gson.annotations.SerializedName

class OroSMSLoginRequest(
        @SerializedName("deviceInfo")
        val deviceInfo: DeviceInfo,
        @SerializedName("ssoToken")
        val ssoToken: String,
        @SerializedName("code")
        val codeSms: String
)
