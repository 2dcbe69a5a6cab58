package app.norvator.tv.norvator.model.account

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One field of the user's account: its label, value and, when it may be changed, the form key. */
data class AccountField(
    @SerializedName("key") val key: String?,
    @SerializedName("value") val value: String?,
    @SerializedName("changeable") val changeable: Boolean?,
    @SerializedName("label") val label: String? = null,
    @SerializedName("valueType") val valueType: String? = null
) : Serializable
