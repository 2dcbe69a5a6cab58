/*
 * Gson serializes lists of ids and episode ids to delete, plus a deleteAll flag.
 */
package app.norvator.tv.norvator.model.recording

import com.google.gson.annotations.SerializedName

/**
 * Both lists default to null and the flag to false; default Gson settings leave null lists out of
 * the JSON.
 */
data class RecordingUpdateRequest(
        @SerializedName("delete")
        val delete: List<String>? = null,
        @SerializedName("deleteEpisodes")
        val deleteEpisodes: List<String>? = null,
        @SerializedName("deleteAll")
        val deleteAll: Boolean = false)
