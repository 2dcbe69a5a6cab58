package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** GET members: the account's members and how many it may have. */
data class MemberListResponse(
    @SerializedName("members") val members: List<MemberResponse> = emptyList(),
    @SerializedName("maxMembers") val maxMembers: Int
)
