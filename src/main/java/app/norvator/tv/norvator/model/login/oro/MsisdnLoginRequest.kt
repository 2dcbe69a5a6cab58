/*
 * Gson request body pairing DeviceInfo with an msisdn string, written under the JSON keys
 * deviceInfo and msisdn.
 */
package app.norvator.tv.norvator.model.login.oro

import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo
import com.google.gson.annotations.SerializedName

class MsisdnLoginRequest(
        @SerializedName("deviceInfo")
        val deviceInfo: DeviceInfo,
        @SerializedName("msisdn")
        val msisdn: String
)
