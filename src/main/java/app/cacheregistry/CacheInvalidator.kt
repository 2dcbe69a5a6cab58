/*
 * Keeps callbacks tagged with a cache type and runs them, in the order they were added, when
 * notifyListeners is called with that type or with All.
 */
package app.cacheregistry

import app.norvator.tv.norvator.model.cache.CacheType

class CacheInvalidator {

    private val cacheHolders = mutableListOf<Pair<CacheType, () -> Unit>>()

    fun notifyListeners(cacheType: CacheType = CacheType.All) {
        cacheHolders.mapNotNull {
            // An entry registered under All runs only when All is passed, not when a specific type
            // is passed.
            if (cacheType == CacheType.All || it.first == cacheType) {
                it
            } else {
                null
            }
        }.forEach {
            it.second()
        }
    }

    fun addListener(cacheType: CacheType, listener: () -> Unit) {
        cacheHolders.add(cacheType to listener)
    }

}
