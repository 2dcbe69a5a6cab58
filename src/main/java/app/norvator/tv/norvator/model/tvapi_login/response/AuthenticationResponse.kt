/*
 * Holds one step of a login flow as Gson builds it from JSON, with each key mapped to a field
 * through @SerializedName. Absent keys leave fields null and shouldLogout false, because with no
 * no-argument constructor Gson skips the Kotlin defaults. Serializable lets the whole object
 * travel through Java serialization.
 */
package app.norvator.tv.norvator.model.tvapi_login.response

import app.norvator.tv.norvator.model.account.AccountBody
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The key "Message" is capitalised unlike the rest, and Gson matches names exactly, so only that
 * spelling fills it. As a data class, equality and copy() cover every field, including its lists
 * and maps.
 */
data class AuthenticationResponse(
    @SerializedName("label") val label: String?,
    @SerializedName("labelParams") val labelParams: List<String>? = null,
    @SerializedName("result") val authenticationResult: AuthenticationResult?,
    @SerializedName("ssoToken") val ssoToken: String? = null,
    @SerializedName("step") val step: String?,
    @SerializedName("links") val links: List<Link>? = null,
    @SerializedName("descriptionLabel") val descriptionLabel: String?,
    @SerializedName("ticket") val ticket: String? = null,
    /** validation messages grouped by key */
    @SerializedName("validation") val validation: Map<String, List<ValidationMessage>>? = null,
    /** what the user should input */
    @SerializedName("formInput") val formInputs: List<FormInput>?,
    @SerializedName("proceedLabel") val proceedLabel: String?,
    @SerializedName("renderType") val renderType: RenderType?,
    @SerializedName("timer") val timer: Long? = null,
    @SerializedName("resendable") val resendable: Boolean? = null,
    @SerializedName("resendLabel") val resendLabel: String? = null,
    @SerializedName("account") val account: AccountBody? = null,
    @SerializedName("logout") val shouldLogout: Boolean = false,
    @SerializedName("statusCode") val statusCode: String?  = null,
    @SerializedName("redirect") val redirect: String?  = null,
    @SerializedName("Message") val message: String?  = null,
    @SerializedName("autofill") val autoFill: Map<String, String>? = null,
) : Serializable {

    companion object {
        /**
         * A compile-time constant, read as AuthenticationResponse.MESSAGE_KEY with no instance
         * needed.
         */
        const val MESSAGE_KEY = "_message"
    }
}
