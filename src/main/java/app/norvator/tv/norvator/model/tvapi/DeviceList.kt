package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** GET devices: the account's devices and the id this device has among them. */
data class DeviceList(
    @SerializedName("devices") val devices: List<DeviceEntry> = emptyList(),
    @SerializedName("currentDeviceId") val currentDeviceId: String?
) : Serializable
