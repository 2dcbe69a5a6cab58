package app.norvator.tv.norvator.model.download_to_go

import com.google.gson.annotations.SerializedName

/** POST downloadplaybackstats: the offline playbacks not reported yet. */
data class DownloadPlaybackReport(@SerializedName("sessions") val sessions: List<DownloadPlaybackSession>)
