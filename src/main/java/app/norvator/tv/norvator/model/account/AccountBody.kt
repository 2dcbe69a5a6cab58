package app.norvator.tv.norvator.model.account

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The user's account as a sign-in answer shows it. */
data class AccountBody(
    @SerializedName("name") val name: AccountField?,
    @SerializedName("mobile") val mobile: AccountField?,
    @SerializedName("email") val email: AccountField?,
    @SerializedName("password") val password: AccountField?,
    @SerializedName("smartcard") val smartcard: AccountField?,
    @SerializedName("subscriptionStart") val subscriptionStart: AccountField?,
    @SerializedName("subscriptionEnd") val subscriptionEnd: AccountField?
) : Serializable
