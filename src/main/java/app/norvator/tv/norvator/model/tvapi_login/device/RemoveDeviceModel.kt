package app.norvator.tv.norvator.model.tvapi_login.device

import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import java.io.Serializable

/**
 * The device-limit answer of a login: the label to show, the id of this device and the devices
 * that can be removed. Serializable so that it can travel in a fragment's arguments.
 */
data class RemoveDeviceModel(
    val label: String?,
    val currentDeviceId: String?,
    val devices: List<DeviceEntry>
) : Serializable
