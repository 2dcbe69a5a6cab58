/*
 * Gson request body with DeviceInfo and a token; the property msisdnToken is written under the
 * snake_case key msisdn_token.
 */
package app.norvator.tv.norvator.model.login.oro

import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo
import com.google.gson.annotations.SerializedName

class MsisdnTokenLoginRequest(
        @SerializedName("deviceInfo")
        val deviceInfo: DeviceInfo,
        @SerializedName("msisdn_token")
        val msisdnToken: String
)
