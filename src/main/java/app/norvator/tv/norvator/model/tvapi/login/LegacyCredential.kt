package app.norvator.tv.norvator.model.tvapi.login

import com.google.gson.annotations.SerializedName

/**
 * What a migrating user signed in with before: "user<TAB>password", an SSO token, or nothing but
 * the flag that the device was signed in.
 */
data class LegacyCredential(
    @SerializedName("userPass") val userPass: String? = null,
    @SerializedName("ssoToken") val ssoToken: String? = null,
    @SerializedName("anonymous") val anonymous: Boolean? = null
)
