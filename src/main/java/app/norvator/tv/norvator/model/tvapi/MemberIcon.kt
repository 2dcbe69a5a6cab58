package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

/** A member's avatar, by its image url. */
data class MemberIcon(val url: String) : Serializable
