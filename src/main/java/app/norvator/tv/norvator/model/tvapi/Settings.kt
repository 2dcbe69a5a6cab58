/*
 * Gson-mapped user settings holding a parental control flag, an age value and an optional language
 * code.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

data class Settings(
        @SerializedName("parentalControlEnabled")
        val parentalControlEnabled: Boolean,
        @SerializedName("valleNorAge")
        val valleNorAge: Int,
        @SerializedName("language")
        val langCode: String? = null
)
