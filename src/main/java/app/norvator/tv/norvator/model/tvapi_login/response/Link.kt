package app.norvator.tv.norvator.model.tvapi_login.response

import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A link on a sign-in form: its label, the function it runs (destination), a description, the
 * action, where it sits ("form" or the footer: actionOnResult) and its alignment ("left"/"right":
 * rel), or a dialog it opens.
 */
data class Link(
    @SerializedName("label") val label: String?,
    @SerializedName("function") val destination: AuthenticationFunction? = null,
    @SerializedName("descriptionLabel") val descriptionLabel: String? = null,
    @SerializedName("actionType") val actionType: String? = null,
    @SerializedName("position") val actionOnResult: String? = null,
    @SerializedName("alignment") val rel: String? = null,
    @SerializedName("osd") val authenticationOSD: AuthenticationOSD? = null
) : Serializable {
    val function: AuthenticationFunction? get() = destination
    val position: String? get() = actionOnResult
    val alignment: String? get() = rel
}
