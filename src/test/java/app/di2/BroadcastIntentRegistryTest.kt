/*
 * Observes one action's LiveData in a BroadcastIntentRegistry and posts an intent through the map
 * the registry exposes. After the main looper has run, the observer must hold that intent. The
 * LiveData from intentLiveData must also be the same object as the map's entry.
 */
package app.di2

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BroadcastIntentRegistryTest {
    @Test
    fun postedIntentReachesObserversOfItsAction() {
        val registry = BroadcastIntentRegistry()
        val received = mutableListOf<Intent>()
        registry.intentLiveData("entitlementsChanged").observeForever { received.add(it) }

        // The push service posts through the map, as MyFirebaseMessagingService does.
        registry.getMap()["entitlementsChanged"]?.postValue(Intent("entitlementsChanged"))
        // postValue delivers on the main looper, so the looper is run before the check.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("entitlementsChanged"), received.map { it.action })
        assertSame(registry.intentLiveData("entitlementsChanged"), registry.getMap()["entitlementsChanged"])
    }
}
