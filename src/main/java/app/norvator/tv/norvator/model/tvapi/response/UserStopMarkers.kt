/*
 * Holds a user's stop markers as two string-keyed maps read by Gson: one of ShortStopMarker, one
 * of StopMarkerEpisode.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

data class UserStopMarkers(@SerializedName("markers") val markers: Map<String, ShortStopMarker>,
                           @SerializedName("series") val series: Map<String, StopMarkerEpisode>)
