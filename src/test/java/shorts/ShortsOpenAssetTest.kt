/*
 * Boots the app, builds ShortsViewModel from the application component's factory, opens one asset
 * by id, and awaits the first value of assetFlow.
 */
package shorts

import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ShortsOpenAssetTest {

    /** The shorts screen's model, from the component's factory, opens a short's full asset from the server. */
    @Test
    fun aShortOpensItsFullAsset() = runBlocking {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val model = ExApplication.component.viewModelFactory().create(ShortsViewModel::class.java)
            // UNDISPATCHED starts collecting at once, before openAsset runs, so the emission that
            // openAsset causes is not missed.
            val opened = async(start = CoroutineStart.UNDISPATCHED) { model.assetFlow.first() }
            model.openAsset("film-harbour")

            val asset: ShortAsset = withTimeout(10_000) {
                // Main-looper work runs only when the test idles it. The loop alternates idling
                // with a 50 ms delay until the collector completes, and withTimeout fails after 10
                // s.
                while (!opened.isCompleted) { ShadowLooper.idleMainLooper(); delay(50) }
                opened.await()
            }
            assertEquals("film-harbour", asset.id)
        } finally {
            driver.stop()
        }
    }
}
