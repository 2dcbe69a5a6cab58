/*
 * Serves the device list from an expiring in-memory cache and fetches it from the TV API on a
 * miss. A successful fetch is stored for the timeout read from preferences. Apart from cache hits,
 * each call first checks permissionManager.shouldShowRationale(); when that is false, the call
 * returns an empty list, a null id or an error instead of reaching the network. A successful
 * unregister prunes the cached list, and removal chains an unregister with a getDevices. An
 * external invalidation of CacheType.Devices expires the cache.
 */
package app.devices.repository

import app.api.ApiProviders
import app.cacheregistry.CacheInvalidator
import app.config.AppPreferences
import app.di2.PermissionChecker
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.DeviceUpdateRequest
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.data

class DeviceRepositoryImpl(
    private val webRequest: ApiProviders,
    private val permissionManager: PermissionChecker,
    private val sharedPrefs: AppPreferences,
    cacheCleaner: CacheInvalidator
    ) : DeviceRepository {

    private var cache: Expirable<List<DeviceEntry>> = Expirable()

    init {
        // Lets other parts of the app force a refetch by invalidating CacheType.Devices.
        cacheCleaner.addListener(CacheType.Devices, this::clear)
    }

    override suspend fun getDevices(): Result<List<DeviceEntry>> {
        // Check cache
        val cached = cache.value?.let { ApiResultMapper.toSuccessResult(it) }
        // The cache check comes before the permission check, so an unexpired list is returned even
        // when that check would now fail.
        if (cached != null) return cached

        if (!permissionManager.shouldShowRationale()) return SuccessResult(emptyList())

        val result = ApiResultMapper.safeCall {
            webRequest.getTvApiRestApi().getDevices().devices
        }

        // Only non-null data is cached; a failed call leaves the previous cache as it was.
        result.data?.let { cache = it.expireIn(sharedPrefs.cacheTimeout()) }

        return result
    }

    override suspend fun getCurrentDeviceId(): Result<String?> {
        // The current id is never cached, so each call issues a full device-list request.
        if (!permissionManager.shouldShowRationale()) return SuccessResult(null)

        return ApiResultMapper.safeCall {
            webRequest.getTvApiRestApi().getDevices().currentDeviceId
        }
    }

    override suspend fun removeDevice(device: DeviceEntry): List<DeviceEntry> {
        return removeDeviceById(device.id)
    }

    override suspend fun unregisterDevice(device: String): Result<Any?> {
        if (!permissionManager.shouldShowRationale()) return ErrorResult(Throwable("User is not logged in! Cannot logout"))

        val result = ApiResultMapper.safeCall {
            webRequest.getTvApiRestApi().updateDevice(DeviceUpdateRequest(listOf(device)))
        }

        if (result.data != null) {
            // Drops the device from the cached list, so a following getDevices() can answer
            // without refetching.
            cache = cache.mutate { excludeDevice(device, it) }
        }

        return result
    }

    override suspend fun removeDeviceById(device: String): List<DeviceEntry> {
        if (permissionManager.shouldShowRationale().not()) return emptyList()

        // The unregister result is ignored. The list returned below comes from the cache, already
        // pruned on success, or from a fresh fetch if the cache has expired.
        unregisterDevice(device)

        return getDevices().get() ?: emptyList()
    }

    private fun excludeDevice(deviceId: String, devices: List<DeviceEntry>): List<DeviceEntry> =
        devices.filterNot { it.id == deviceId }

    /**
     * Expiring the cache makes the next getDevices fetch from the API again.
     */
    fun clear() {
        cache.expireNow()
    }
}
