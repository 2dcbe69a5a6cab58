package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** A member (profile) of the account; icon is the avatar's url. */
data class MemberResponse(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("label") val label: String?,
    @SerializedName("kids") val kids: Boolean,
    @SerializedName("icon") val icon: String
)
