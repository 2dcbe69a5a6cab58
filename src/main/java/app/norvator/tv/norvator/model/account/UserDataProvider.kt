/*
 * Describes the signed-in user and account, the device, the app build and its environment as
 * read-only strings; getDeviceType is the one value computed from an argument.
 */
package app.norvator.tv.norvator.model.account

/**
 * General information about this Application and device
 */
interface UserDataProvider {
    val userGUID: String
    val userName: String
    val userLogin: String
    val userAccountId: String
    val resellerId: String
    val userProducts: String
    val community: String
    val brandId: String
    val platform: String
    val playerName: String
    val playerVersion: String
    val deviceId: String
    val deviceManufacturer: String
    val deviceModel: String
    val countryCode: String
    val OS: String
    val OSVersion: String
    val ipAddress: String
    val applicationName: String
    val applicationVersion: String
    val appVersionCode: String
    val environment: String
    val language: String
    val brand: String
    val empClientIntegrationVersion: String
    val empClientIntegrationBuildDate: String
    val entitlementsUserType: String
    /**
     * Returns a device type string that the implementation chooses from the tablet flag.
     */
    fun getDeviceType(isTablet: Boolean): String
}
