package app.amplitude

/**
 * profileIdOverride is read-only; the profile id is written through setProfileId.
 */
interface UserPreferences {
    var language: String
    var sessionToken: String?
    var email: String?
    var refreshToken: String?
    var accessToken: String?
    var region: String?
    var tvApiNode: String?
    var operatorId: String?
    var deviceId: String?
    val profileIdOverride: String?
    fun setProfileId(profileId: String?)
}
