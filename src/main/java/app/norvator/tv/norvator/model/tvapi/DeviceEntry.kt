package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A device registered on the account; lastActivity in the TV API's time format. */
data class DeviceEntry(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String?,
    @SerializedName("type") val deviceType: DeviceType?,
    @SerializedName("lastActivity") val lastActivity: String?,
    @SerializedName("removable") val removable: Boolean
) : Serializable
