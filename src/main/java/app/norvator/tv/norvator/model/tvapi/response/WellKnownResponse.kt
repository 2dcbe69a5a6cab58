package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** The names of the collections the app asks for by role. */
data class WellKnownResponse(
    @SerializedName("relatedCollection") val relatedCollection: String?,
    @SerializedName("episodesCollection") val episodesCollection: String?,
    @SerializedName("epgCollection") val epgCollection: String?,
    @SerializedName("suggestionsQuery") val suggestionsQuery: String?,
    @SerializedName("livetvCollection") val livetvCollection: String?
)
