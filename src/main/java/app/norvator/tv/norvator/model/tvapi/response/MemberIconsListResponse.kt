package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** GET member_icons: the avatars a member may choose. */
data class MemberIconsListResponse(@SerializedName("icons") val icons: List<MemberIconResponse> = emptyList())
