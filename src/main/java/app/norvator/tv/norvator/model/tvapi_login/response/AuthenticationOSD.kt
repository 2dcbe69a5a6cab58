package app.norvator.tv.norvator.model.tvapi_login.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A dialog a sign-in link opens instead of running a function: title and text (keys). */
data class AuthenticationOSD(
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?
) : Serializable
