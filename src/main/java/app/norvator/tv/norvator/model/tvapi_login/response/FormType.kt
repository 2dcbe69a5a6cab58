/*
 * Names form field kinds as Gson reads them from JSON strings; any string not listed here
 * deserializes to null.
 */
package app.norvator.tv.norvator.model.tvapi_login.response

import com.google.gson.annotations.SerializedName

enum class FormType {
    @SerializedName("text") Text,
    @SerializedName("password") Password,
    @SerializedName("captcha") Captcha,
    @SerializedName("number") Number,
    @SerializedName("checkbox") Checkbox,
    @SerializedName("select") Select
}
