/*
 * Holds session settings returned inside the login result: the user's status and subscriber id,
 * plus fingerprint settings (interval, key, alive URL and key date).
 */
package app.norvator.tv.norvator.model.login

import com.google.gson.annotations.SerializedName

/**
 * Gson treats the dotted names as literal keys, so the JSON must be flat, with keys like
 * "FPData.FPKey", not nested objects.
 */
data class SessionParams(
    @SerializedName("User.Status")
    val userStatus: String?,
    @SerializedName("FPData.FPTimeInterval")
    val fingerprintTimeInterval: Int?,
    @SerializedName("FPData.FPKey")
    val fingerprintKey: String?,
    @SerializedName("FPData.FPIsAliveUrl")
    val fingerprintIsAliveUrl: String?,
    @SerializedName("FPData.FPKeyGenDate")
    val fingerprintKeyGenDate: Long?,
    @SerializedName("User.SubscriberId")
    val userSubscriberId: String,
)
