package app.norvator.tv.norvator.model.tvapi_login.device

import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import java.io.Serializable

/**
 * The device limit was reached at sign-in: the message label, this device's id and the devices
 * that may be removed to make room. Serializable, as the remove-device screen gets it in its
 * arguments.
 */
data class RemoveDeviceModel(
    val label: String?,
    val currentDeviceId: String?,
    val devices: List<DeviceEntry>
) : Serializable
