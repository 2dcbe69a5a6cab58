/*
 * Keeps the user's stop markers from the stop-marker API in an expiring in-memory cache and
 * answers marker and series lookups from it before asking the network. A successful update, delete
 * or save expires that cache so the next full fetch reloads it, and the cache-invalidation
 * listener registered for the Markers type does the same. A separate session map remembers
 * existence answers given by the checker function.
 */
package app.channel.bouquet

import app.cacheregistry.CacheInvalidator
import app.devices.repository.StopMarkerApi
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerEpisode
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerUpdateResponse
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.config.AppPreferences

class StopMarkerRepository(
    private val tvapiStopMarkerTransaction: StopMarkerApi,
    private val sharedPrefs: AppPreferences,
    cacheCleaner: CacheInvalidator
) {

    /**
     * Reassigned only by fetchUserStopMarkers, under the mutex; clear expires it in place rather
     * than replacing it.
     */
    private var cache = Expirable<UserStopMarkers>()
    private val sessionMarkerMap = mutableMapOf<String, Boolean>()

    // A marker checked once in this session keeps its first answer afterwards, until a marker
    // saved through saveStopMarker marks it as existing.
    private val checkMarkerExistence: (String) -> Boolean = { markerId ->
        val cached = sessionMarkerMap[markerId]
        if (cached != null) {
            cached
        } else {
            val result = checkIfStopMarkerExistsOnServer(markerId)
            sessionMarkerMap[markerId] = result
            result
        }
    }
    /**
     * Reads only the markers already cached and never fetches, so an expired or unloaded cache
     * answers false, and checkMarkerExistence then keeps that false for the session.
     */
    private val checkIfStopMarkerExistsOnServer: (String) -> Boolean = { markerId ->
        cache.value?.markers?.keys?.contains(markerId) == true
    }

    init {
        cacheCleaner.addListener(CacheType.Markers, this::clear)
    }

    fun clear() {
        cache.expireNow()
    }

    fun clearSessionMarkers() {
        sessionMarkerMap.clear()
    }

    suspend fun updateStopMarker(
        assetId: String,
        stopMaker: ShortStopMarker
    ): ShortStopMarker? {
        return tvapiStopMarkerTransaction.updateStopMarker(assetId, stopMaker).data?.also {
            clear()
        }
    }

    suspend fun deleteStopMarkers(assetsToBeRemoved: List<ShortAsset>): Result<StopMarkerUpdateResponse?> {
        val result = tvapiStopMarkerTransaction.removeStopMarkers(assetsToBeRemoved)
        result.data?.also {
            clear()
        }
        return result
    }

    fun getMarkerExistenceChecker(): (String) -> Boolean {
        return checkMarkerExistence
    }

    suspend fun getSeriesStopMarker(seriesId: String): StopMarkerEpisode? {
        // A miss triggers a full user fetch that also refills the cache, unlike getStopMarker,
        // whose single-asset fallback leaves the cache untouched.
        return cache.value?.series?.get(seriesId) ?: fetchUserStopMarkers()?.series?.get(seriesId)
    }

    suspend fun getStopMarker(assetId: String): ShortStopMarker? {
        return cache.value?.markers?.get(assetId)
            ?: tvapiStopMarkerTransaction.getStopMarker(assetId).data
    }

    suspend fun fetchUserStopMarkers(): UserStopMarkers? {
        return mutex.withLock {
            // The cache is checked again inside the lock so callers queued behind a fetch reuse
            // its result; a failed fetch returns null and leaves the cache as it was.
            return cache.value ?: tvapiStopMarkerTransaction.getUserStopMarkers().data?.also {
                // A timeout of zero or less falls back to DEFAULT_CACHE, so 0 gives a ttl of 300.
                val ttl = sharedPrefs.cacheTimeout().takeIf { it > 0 } ?: DEFAULT_CACHE
                cache = it.expireIn(ttl)
            }
        }
    }

    companion object {
        private const val DEFAULT_CACHE = 300
        /**
         * Held in the companion, so fetches from every instance of this repository are serialized
         * together.
         */
        private val mutex = Mutex()
    }

    suspend fun saveStopMarker(assetId: String, stopMaker: ShortStopMarker): ShortStopMarker? {
        return tvapiStopMarkerTransaction.setStopMarker(assetId, stopMaker).data?.also {
            clear()
            // Recorded as true because clear just emptied the cache the checker would otherwise
            // read.
            sessionMarkerMap[assetId] = true
        }
    }
}
