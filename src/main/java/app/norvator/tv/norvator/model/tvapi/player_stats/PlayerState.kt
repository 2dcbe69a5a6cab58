/*
 * Names the playback states. Each constant's serializedName repeats the string that Gson uses for
 * it.
 */
package app.norvator.tv.norvator.model.tvapi.player_stats

import com.google.gson.annotations.SerializedName

enum class PlayerState(val serializedName: String) {
    @SerializedName("playing")
    PLAYING("playing"),

    @SerializedName("paused")
    PAUSED("paused"),

    @SerializedName("ended")
    ENDED("ended")
}
