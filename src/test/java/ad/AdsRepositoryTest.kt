/*
 * Runs AdsRepository against a local mock server, with ads turned on in the preferences. It checks
 * the request path and placement, and the fields mapped from the JSON reply.
 */
package ad

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api.AndroidDeviceInfo
import app.config.AppPreferencesImpl
import com.google.gson.Gson
import config.AppConfig
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsRepositoryTest {

    @Test
    fun theDisplayAdComesFromTheAdsApiSetInThePreferences() = runBlocking {
        val server = MockWebServer()
        // The only queued reply, so fetchAds must send exactly one request to get its ad.
        server.enqueue(MockResponse().setBody("""{"ad_visibility":10,"skip_offset":5,
            "creatives":[{"creative_url":"https://img.example/ad.png","orientation":"landscape","width":1920,"height":1080}],
            "impression_trackers":["https://track.example/i"],"click_url":"https://ad.example/"}"""))
        server.start()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val config = AppConfig()
        val prefs = AppPreferencesImpl(context, config)
        // These preference keys set the ads flag and the API base URL that the repository reads,
        // and commit writes them before the fetch.
        prefs.sharedPreferences.edit().putBoolean("kAdsEnabled", true)
            .putString("kAdsApiBaseUrl", server.url("/v2.2/").toString()).commit()

        val ad = AdsRepository(OkHttpClient(), prefs, AndroidDeviceInfo(prefs, config, context, "idx", "dev"), Gson()).fetchAds()

        val url = server.takeRequest().requestUrl!!
        // The base path "/v2.2/" plus "ads/display" gives the expected path.
        assertEquals("/v2.2/ads/display", url.encodedPath)
        assertEquals("fullscreen", url.queryParameter("plc"))
        // ad_visibility 10 and skip_offset 5 come back as visibilityTime and showSkipAfter.
        assertEquals(10L, ad!!.visibilityTime)
        assertEquals(5, ad.showSkipAfter)
        assertEquals("https://img.example/ad.png", ad.banner.single().url)
        server.shutdown()
    }
}
