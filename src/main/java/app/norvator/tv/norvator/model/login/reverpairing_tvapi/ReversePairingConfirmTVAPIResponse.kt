/*
 * Gson-parsed reply to a reverse-pairing confirmation; all four fields are nullable, so a key
 * missing from the JSON leaves null, and pairingResult reads the key result.
 */
package app.norvator.tv.norvator.model.login.reverpairing_tvapi

import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult
import com.google.gson.annotations.SerializedName

data class ReversePairingConfirmTVAPIResponse(
    @SerializedName("label")
    val label: String?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("result")
    val pairingResult: AuthenticationResult?,
    @SerializedName("userCode")
    val userCode: String?
)
