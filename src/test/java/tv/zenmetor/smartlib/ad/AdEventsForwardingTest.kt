/*
 * Checks that AdEventsListenerForwarder hands a Kotlin AdManager.AdEventsListener an AdData built
 * from the QuickJS objects for an ad and its break. The test builds both objects by hand in a
 * JSContext and calls the forwarder's onAdBegin directly. It then checks the AdData the listener
 * receives against the values it set.
 */
package tv.zenmetor.smartlib.ad

import com.hippo.quickjs.android.JSArray
import com.hippo.quickjs.android.JSContext
import com.hippo.quickjs.android.JSObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdEventsForwardingTest {

    @Test
    fun anAdStartFromTheScriptReachesTheListenerAsAdData() {
        val js = JSContext()
        // The test sets every property here, but it asserts only adId, startPosition, duration and
        // adType (the string "linear" is expected back as AdType.LINEAR); positions and durations
        // are in milliseconds.
        val ad = js.createJSObject().apply {
            setProperty("index", js.createJSNumber(1))
            setProperty("creativeId", js.createJSString("cr-7"))
            setProperty("adId", js.createJSString("ad-7"))
            setProperty("startPosition", js.createJSNumber(60_000L))
            setProperty("skipPosition", js.createJSNumber(65_000L))
            setProperty("duration", js.createJSNumber(15_000L))
            setProperty("clickURL", js.createJSString("https://ads.example/click"))
            setProperty("adType", js.createJSString("linear"))
            setProperty("nonLinearIframeResources", JSArray())
            setProperty("nonLinearStaticResources", JSArray())
        }
        // The break holds this same ad object at index 0 of its ads array. It starts at the same
        // 60 000 ms, lasts 30 000 ms and claims adCount 2, though only one ad is listed.
        val adBreak = js.createJSObject().apply {
            setProperty("id", js.createJSString("break-1"))
            setProperty("startPosition", js.createJSNumber(60_000L))
            setProperty("duration", js.createJSNumber(30_000L))
            setProperty("adCount", js.createJSNumber(2))
            setProperty("ads", JSArray().apply { setProperty(0, ad) })
        }
        // Only onAdBegin sets this, since the other listener methods are empty, so if the call
        // never reaches the listener, the !! below throws NullPointerException.
        var received: AdData? = null
        val forwarder = AdEventsListenerForwarder(object : AdManager.AdEventsListener {
            override fun onAdBreakBegin(adBreakInfo: AdBreakData) {}
            override fun onAdBegin(adInfo: AdData, adBreakInfo: AdBreakData) { received = adInfo }
            override fun onAdSkippable(adInfo: AdData, adBreakInfo: AdBreakData, skipDelay: Long, skipCurrentTime: Long, skipDuration: Long) {}
            override fun onAdEnd(adInfo: AdData, adBreakInfo: AdBreakData) {}
            override fun onAdBreakEnd(adBreakInfo: AdBreakData) {}
        })

        forwarder.onAdBegin(ad, adBreak)

        val data = received!!
        assertEquals("ad-7", data.adId)
        assertEquals(60_000L, data.startPosition)
        assertEquals(15_000L, data.duration)
        assertEquals(AdType.LINEAR, data.adType)
    }
}
