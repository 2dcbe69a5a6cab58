/*
 * Carries the device description and SSO token that DeeplinkLauncher posts as JSON to get a
 * migration token.
 */
package migration

import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo
import com.google.gson.annotations.SerializedName

internal class MigrationRequest(
        @SerializedName("deviceInfo")
        private val deviceInfo: DeviceInfo,
        @SerializedName("ssoToken")
        private val ssoToken: String?
)
