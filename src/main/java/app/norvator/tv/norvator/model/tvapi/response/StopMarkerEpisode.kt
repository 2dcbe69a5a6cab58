package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

// {"id":"TheHardCoreTest_EP03","next":false}
data class StopMarkerEpisode(

        @SerializedName("id")
        val assetId: String,
        @SerializedName("next")
        val playNext: Boolean = false
)
