/*
 * Request body for Gson serialization, holding player info, connection type and a resume point;
 * all three fields are nullable.
 */
package app.norvator.tv.norvator.model.player.requests

import app.norvator.tv.norvator.model.player.PlayerInfo
import com.google.gson.annotations.SerializedName

data class MediaParametersRequest(
    @SerializedName("player") val player: PlayerInfo?,
    @SerializedName("connectionType") val connectionType: String?,
    @SerializedName("continueFrom") val continueFrom: String?,
)
