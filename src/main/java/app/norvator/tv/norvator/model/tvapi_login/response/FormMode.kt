package app.norvator.tv.norvator.model.tvapi_login.response

import com.google.gson.annotations.SerializedName

// this is what mode can take
enum class FormMode {
    /**
     * Gson yields null for any mode string not listed here.
     */
    @SerializedName("numeric") Numeric,
    @SerializedName("text") Text,
    @SerializedName("email") Email
}
