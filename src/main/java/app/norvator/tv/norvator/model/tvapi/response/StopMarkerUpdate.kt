/*
 * Describes a batch change to stop markers: asset IDs and episode groups to delete, plus one
 * optional marker to create, with every part defaulting to null.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

data class StopMarkerUpdate(

        /** "delete":["90601001001","90601002001","90601003001"] */
        @SerializedName("delete")
        val delete: List<String>? = null,

        /** "deleteEpisodes":["TheHardCoreTest_S01"] */
        @SerializedName("deleteEpisodes")
        val deleteEpisodes: List<String>? = null,

        @SerializedName("create")
        val create: StopMarkerWithId? = null
)
