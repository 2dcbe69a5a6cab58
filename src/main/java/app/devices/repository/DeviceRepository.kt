/*
 * Contract for listing devices, reading the current device id and unregistering devices by id.
 */
package app.devices.repository

import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.Result

interface DeviceRepository {
    suspend fun getDevices(): Result<List<DeviceEntry>>

    suspend fun getCurrentDeviceId(): Result<String?>

    /**
     * Unlike the other calls, both remove methods return the resulting list itself rather than a
     * Result.
     */
    suspend fun removeDevice(device: DeviceEntry): List<DeviceEntry>

    suspend fun unregisterDevice(device: String): Result<Any?>

    suspend fun removeDeviceById(device: String): List<DeviceEntry>
}
