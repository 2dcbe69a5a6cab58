package app.norvator.tv.norvator.model.tvapi_login.login

import com.google.gson.annotations.SerializedName

/** A next step of the login form: its ticket and the user's answers by input key. */
data class ProceedLoginRequest(
    @SerializedName("ticket") val ticket: String,
    @SerializedName("userInput") val userInput: Map<String, Any>
)
