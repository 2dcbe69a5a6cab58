package app.norvator.tv.norvator.model.tvapi_login.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A message about a form field (or the form: key "_message"), with its label's parameters. */
data class ValidationMessage(
    @SerializedName("label") val label: String?,
    @SerializedName("labelParams") val labelParams: List<String>? = null
) : Serializable
