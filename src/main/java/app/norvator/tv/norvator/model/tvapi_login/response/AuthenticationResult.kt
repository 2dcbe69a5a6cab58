/*
 * Maps the strings of the result key to outcomes; Gson reads "failed" or "failure" as Failed and
 * any unlisted string as null.
 */
package app.norvator.tv.norvator.model.tvapi_login.response

import com.google.gson.annotations.SerializedName

enum class AuthenticationResult {
    @SerializedName("success") Success,
    @SerializedName("proceed") Proceed,
    @SerializedName("invalid") Invalid,
    @SerializedName("error") Error,
    @SerializedName("fatal") Fatal,
    @SerializedName(value = "failed", alternate = ["failure"]) Failed
}
