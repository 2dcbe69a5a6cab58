package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A reminder set on a programme, by its asset id. */
data class ShortReminder(@SerializedName("assetId") val assetId: String) : Serializable
