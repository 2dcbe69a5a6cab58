package app.norvator.tv.norvator.ds.models.logged_device

import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.tvApiDateFormatter

/** The account's logged-in devices, as the devices screens order them. */
object ULoggedDevice {

    /** The most recently active device first; a device without a readable lastActivity last. */
    @JvmField
    val sortByLastActivity: Comparator<DeviceEntry> =
        compareByDescending { device: DeviceEntry -> lastActivityMillis(device) }

    private fun lastActivityMillis(device: DeviceEntry): Long =
        device.lastActivity?.let { runCatching { tvApiDateFormatter.parse(it)?.time }.getOrNull() } ?: Long.MIN_VALUE
}
