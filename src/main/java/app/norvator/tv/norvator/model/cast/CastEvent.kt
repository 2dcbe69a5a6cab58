package app.norvator.tv.norvator.model.cast

import com.google.gson.annotations.SerializedName

/**
 * An event the app sends to the cast receiver on its custom namespace, e.g. {"type":"AD_SKIPPED"}.
 */
data class CastEvent(
    @SerializedName("type") val type: String
)
