/*
 * Keeps the user's favourite ids in memory with an expiry, loads them from the TV API through a
 * coalescing call and publishes each successful load or local edit through a StateFlow.
 * fetchFavourites serves the cached list while it has a value, otherwise it runs the network call,
 * whose success handler refreshes both the cache and the flow. setFavourite sends an add or delete
 * update, then reloads or edits the cached list.
 */
package favourites

import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.data
import app.cache.CoalescingSuspendCall
import app.cacheregistry.CacheInvalidator
import app.config.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.navbar.ApiResultMapper
import app.devices.repository.TvApiService

class FavouritesCache(
    private val transaction: TvApiService,
    private val sharedPrefs: AppPreferences,
    cacheCleaner: CacheInvalidator,
) {
    init {
        // A Favourites invalidation only expires the cache; collectors of the flow keep the last
        // emitted list.
        cacheCleaner.addListener(CacheType.Favourites, ::clear)
    }

    /**
     * Null until the first successful load, so collectors can tell "not loaded" from an empty
     * list.
     */
    private val _favourites = MutableStateFlow<List<String>?>(null)
    private var cache = Expirable<List<String>>()

    val favourites = _favourites.asStateFlow()

    // Loads the favourite ids and, on success, caches them and publishes them to [favourites]
    private val favouritesGetter = CoalescingSuspendCall(
        suspendableCall = {
            transaction.getIdList()
        },
        onNewValue = { result ->
            result.data?.let {
                cache = it.expireIn(sharedPrefs.cacheTimeout())
                _favourites.emit(it)
            }
        },
    )

    fun clear() {
        cache.expireNow()
    }

    suspend fun fetchFavourites() = cache.value
        ?.let {
            ApiResultMapper.success(it)
        }
        ?: favouritesGetter.runCoalesced()

    suspend fun setFavourite(isFavourite: Boolean, id: String): Result<Any> {
        val change = listOf(id)
        val marks = FavouriteUpdate(
            add = if (isFavourite) change else null,
            delete = if (!isFavourite) change else null,
        )

        return transaction.updateFavourite(marks)
            .also { result ->
                result.data ?: return result
                // A failed update has already returned above, leaving the cache and flow
                // untouched. An expired cache is reloaded whole rather than edited, and the result
                // of that reload is discarded here.
                when {
                    cache.hasExpired -> fetchFavourites()
                    else -> {
                        cache = cache.mutate { list ->
                            updateFavouriteList(isFavourite, id, list)
                        }
                        _favourites.emit(cache.value)
                    }
                }
            }
    }

    /**
     * Adding appends even if the id is already present, and removing drops only its first
     * occurrence. For example, [a, b] plus c gives [a, b, c], and minus a gives [b].
     */
    private fun updateFavouriteList(isFavourite: Boolean, id: String, list: List<String>): List<String> {
        return if (isFavourite) {
            list + id
        } else {
            list - id
        }
    }

    companion object
}
