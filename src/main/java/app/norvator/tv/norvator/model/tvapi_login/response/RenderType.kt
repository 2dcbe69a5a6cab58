/*
 * Gson maps "simple" and "otp" here; any other string deserializes to null.
 */
package app.norvator.tv.norvator.model.tvapi_login.response

import com.google.gson.annotations.SerializedName

enum class RenderType {
    @SerializedName("simple") Simple,
    @SerializedName("otp") Otp
}
