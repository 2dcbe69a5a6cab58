package app.norvator.tv.norvator.model.tvapi_login.login

import com.google.gson.annotations.SerializedName

/**
 * This response contains the nonce token.
 */
data class NonceTokenResponse(
    @SerializedName("nonce") var nonceToken: String?
)
