package app.norvator.tv.norvator.model.tvapi_login.account

import com.google.gson.annotations.SerializedName

/** Asks the account function to change one field; the user input holds its key. */
data class ChangeRequest(
    @SerializedName("userInput") val userInput: Map<String, String>
)
