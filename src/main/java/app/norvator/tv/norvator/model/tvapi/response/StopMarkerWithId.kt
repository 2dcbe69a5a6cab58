package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** A stop marker to create, with the id of its asset. */
data class StopMarkerWithId(
    @SerializedName("id") val id: String,
    @SerializedName("marker") val marker: ShortStopMarker
)
