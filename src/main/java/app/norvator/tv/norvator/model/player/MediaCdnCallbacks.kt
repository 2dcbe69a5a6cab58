/*
 * Carries one required teardown string, mapped by Gson from the JSON key "teardown".
 */
package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName

data class MediaCdnCallbacks(
    @SerializedName("teardown")
    val teardown: String,
)
