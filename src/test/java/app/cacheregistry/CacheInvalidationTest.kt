/*
 * Checks that FavouritesCache reloads only after the invalidation bus reports its own cache type.
 * The service and the preferences are reflection proxies that answer by method name and throw for
 * anything else. The service also counts its getIdList calls.
 */
package app.cacheregistry

import app.config.AppPreferences
import app.devices.repository.TvApiService
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import favourites.FavouritesCache
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** Clearing the favourites cache through the bus makes the next read load the list again. */
class CacheInvalidationTest {

    private inline fun <reified T> fake(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            answer(method.name)
        } as T

    @Test
    fun favouritesReloadAfterInvalidation() = runBlocking {
        var loads = 0
        val api = fake<TvApiService> { if (it == "getIdList") { loads++; SuccessResult(listOf("a")) } else error(it) }
        val prefs = fake<AppPreferences> { if (it == "cacheTimeout") 60 else error(it) }
        val bus = CacheInvalidator()
        val cache = FavouritesCache(api, prefs, bus)

        cache.fetchFavourites()
        // A notice for a different type must leave the cached list in place, so the second read
        // makes no call.
        bus.notifyListeners(CacheType.Bookmarks)
        cache.fetchFavourites()
        assertEquals(1, loads)

        bus.notifyListeners(CacheType.Favourites)
        cache.fetchFavourites()
        assertEquals(2, loads)
    }
}
