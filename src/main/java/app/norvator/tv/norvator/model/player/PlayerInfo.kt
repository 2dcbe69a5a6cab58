package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName

/** The player the app plays with, sent with a play request: library, version, capabilities. */
data class PlayerInfo(
    @SerializedName("libName") val libName: String?,
    @SerializedName("libVersion") val libVersion: String?,
    @SerializedName("capabilities") val capabilities: PlayerCapabilities
)
