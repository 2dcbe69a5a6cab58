/*
 * Describes a device, its app and its credentials as one JSON object for Gson; each property's
 * annotation fixes the key it is written under and read from.
 */
package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName

/**
 * Only deviceType and deviceModel must be given, and every other field defaults to null. With
 * Gson's default settings, null fields are left out of the written JSON, so a caller sets just the
 * fields one request needs. Three keys differ from their Kotlin names: langCode maps to
 * "language", debugMode to "debug" and isRooted to "rooted". Renaming these properties leaves the
 * JSON unchanged, while editing an annotation string changes the keys that are sent. removeDevice
 * is a String, featureLevel is an Int, and ssoRefresh, debugMode and isRooted are Booleans.
 */
data class LoginParameters(
    @SerializedName("deviceType") val deviceType: String,
    @SerializedName("deviceModel") val deviceModel: String,
    @SerializedName("macAddress") val macAddress: String? = null,
    @SerializedName("deviceSerial") val deviceSerial: String? = null,
    @SerializedName("deviceOem") val deviceOem: String? = null,
    @SerializedName("fwVersion") val fwVersion: String? = null,
    @SerializedName("osVersion") val osVersion: String? = null,
    @SerializedName("appVersion") val appVersion: String? = null,
    @SerializedName("devicePrettyName") val devicePrettyName: String? = null,
    @SerializedName("appTvOperator") val appTvOperator: String? = null,
    @SerializedName("memberId") val memberId: String? = null,
    @SerializedName("groupKeyId") val groupKeyId: String? = null,
    @SerializedName("groupKeyTime") val groupKeyTime: String? = null,
    @SerializedName("groupKeySignature") val groupKeySignature: String? = null,
    @SerializedName("sapiToken") val sapiToken: String? = null,
    @SerializedName("ssoToken") val ssoToken: String? = null,
    @SerializedName("m7SsoToken") val m7SsoToken: String? = null,
    @SerializedName("pairingCode") val pairingCode: String? = null,
    @SerializedName("refreshToken") val refreshToken: String? = null,
    @SerializedName("removeDevice") val removeDevice: String? = null,
    @SerializedName("oldToken") val oldToken: String? = null,
    @SerializedName("brand") val brand: String? = null,
    @SerializedName("environment") val environment: String? = null,
    @SerializedName("provisionData") val provisionData: String? = null,
    @SerializedName("featureLevel") val featureLevel: Int? = null,
    @SerializedName("language") val langCode: String? = null,
    @SerializedName("ssoRefresh") val ssoRefresh: Boolean? = null,
    @SerializedName("debug") val debugMode: Boolean? = null,
    @SerializedName("fcmToken") val fcmToken: String? = null,
    @SerializedName("rooted") val isRooted: Boolean? = null,
    @SerializedName("sessionId") val sessionId: String? = null,
    @SerializedName("platform") val platform: String? = null
)
