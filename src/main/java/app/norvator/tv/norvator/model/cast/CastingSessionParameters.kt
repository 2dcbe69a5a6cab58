package app.norvator.tv.norvator.model.cast

import app.norvator.tv.norvator.model.account.UserDataProvider
import org.json.JSONObject

/**
 * Fills this object with the parameters the cast receiver opens its streaming session with: who
 * casts, from which device and application. Returns the same object.
 */
fun JSONObject.getCastingSessionParameters(userDataProvider: UserDataProvider): JSONObject = apply {
    put("userId", userDataProvider.userGUID)
    put("accountId", userDataProvider.userAccountId)
    put("resellerId", userDataProvider.resellerId)
    put("brandId", userDataProvider.brandId)
    put("community", userDataProvider.community)
    put("countryCode", userDataProvider.countryCode)
    put("platform", userDataProvider.platform)
    put("senderDeviceId", userDataProvider.deviceId)
    put("senderDeviceManufacturer", userDataProvider.deviceManufacturer)
    put("senderDeviceModel", userDataProvider.deviceModel)
    put("senderOS", userDataProvider.OS)
    put("senderOSVersion", userDataProvider.OSVersion)
    put("applicationName", userDataProvider.applicationName)
    put("applicationVersion", userDataProvider.applicationVersion)
}
