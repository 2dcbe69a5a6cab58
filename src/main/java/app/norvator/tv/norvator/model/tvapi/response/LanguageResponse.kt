package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** The provision's languages: those available, the translations' url and the audio preferred. */
data class LanguageResponse(
    @SerializedName("available") val available: List<String> = emptyList(),
    @SerializedName("url") val url: String?,
    @SerializedName("countryFlagsBaseUrl") val countryFlagsBaseUrl: String?,
    @SerializedName("preferredAudio") val preferredAudio: List<String>?
)
