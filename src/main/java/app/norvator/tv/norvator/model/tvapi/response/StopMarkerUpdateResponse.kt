package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** POST markers: the stop markers as they stand after the update. */
data class StopMarkerUpdateResponse(@SerializedName("markers") val markers: List<StopMarkerWithId>? = null)
