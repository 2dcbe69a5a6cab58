/*
 * Checks that FavouritesCache loads the favourite id list once. A newly marked id then joins both
 * what fetchFavourites returns and its favourites value without another load. The update sent must
 * list that id under add.
 */
package favourites

import app.cacheregistry.CacheInvalidator
import app.config.AppPreferences
import app.devices.repository.TvApiService
import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.data
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

class FavouritesCacheTest {

    /**
     * Proxy for interface T that passes each call's method name and arguments to answer. A call
     * with no arguments gets an empty array instead of null.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args ?: emptyArray())
        } as T

    @Test
    fun keepsAMarkedFavouriteWithoutLoadingTheListAgain() = runBlocking {
        var loads = 0
        val sent = mutableListOf<FavouriteUpdate>()
        val api = fake<TvApiService> { name, args ->
            when (name) {
                "getIdList" -> { loads++; SuccessResult(listOf("a")) }
                "updateFavourite" -> { sent += args[0] as FavouriteUpdate; SuccessResult(Unit) }
                else -> error(name)
            }
        }
        // cacheTimeout is the only preference read; any other lookup throws.
        val prefs = fake<AppPreferences> { name, _ -> if (name == "cacheTimeout") 60 else error(name) }
        val cache = FavouritesCache(api, prefs, CacheInvalidator())

        assertEquals(listOf("a"), cache.fetchFavourites().data)
        cache.setFavourite(true, "b")

        assertEquals(listOf("a", "b"), cache.fetchFavourites().data)
        assertEquals(listOf("a", "b"), cache.favourites.value)
        assertEquals(1, loads)
        assertEquals(listOf("b"), sent.single().add)
    }
}
