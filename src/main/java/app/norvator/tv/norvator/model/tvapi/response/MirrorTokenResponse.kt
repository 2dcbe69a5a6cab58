package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** POST mirror: the token a cast receiver plays with. */
data class MirrorTokenResponse(@SerializedName("token") val token: String)
