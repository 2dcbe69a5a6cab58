/*
 * Builds the Amplitude tracker through AmplitudeModule with recording fakes for the API, the
 * session store and the user data. It then checks that initializeSession sends one identify
 * carrying user and device data, and then an application_start event.
 */
package app.amplitude

import amplitude.AmplitudeEventIdentifyRequest
import amplitude.AmplitudeEventRequest
import amplitude.AmplitudeEventResponse
import app.amplitude.di.AmplitudeModule
import app.amplitude.logging.ErrorResponseLogger
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo
import com.google.gson.Gson
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class AmplitudeEventTrackerTest {

    /**
     * One success reply, returned for every call.
     */
    private val ok = AmplitudeEventResponse("200", "", "", "1", "", "")

    @Test
    fun sessionStartSendsIdentifyThenApplicationStart() {
        val identifies = mutableListOf<AmplitudeEventIdentifyRequest>()
        val events = mutableListOf<AmplitudeEventRequest>()
        // The events are posted off the test thread, so the test waits on this latch. postRefresh
        // counts it down once the application_start event is recorded.
        val started = CountDownLatch(1)
        // The fake API records each request body so the test can inspect what was sent.
        val api = object : TvApiService {
            override suspend fun postLogin(body: AmplitudeEventIdentifyRequest): Response<AmplitudeEventResponse> {
                identifies += body; return Response.success(ok)
            }
            override suspend fun postRefresh(body: AmplitudeEventRequest): Response<AmplitudeEventResponse> {
                events += body; started.countDown(); return Response.success(ok)
            }
        }
        // With isSessionActive false, initializing starts a new session. setSessionId stores the
        // id that getBackgroundTime then returns.
        val session = object : SessionRepository {
            var current = 0L
            override fun getDeviceInfo() = DeviceInfo("phone", "serial-1", "Pixel", "Google", "9.1", "14", "en", "Pixel", "st", "brand", "DE", null)
            override fun getBackgroundTime(): Long? = current
            override fun setBackgroundTime(amplitudeTimeWentBackground: Long) {}
            // This launch count is expected back as the identify's featureLevel "3".
            override fun getAppLaunchCount() = 3
            override fun isSessionActive() = false
            override fun isFirstLaunch() = false
            override suspend fun fetchProfileStatus(callback: (Boolean) -> Unit) {}
            override fun setSessionId(sessionId: Long) { current = sessionId }
        }
        // A dynamic proxy answers getBrand with "tvlive" and every other method with "guid-1".
        val user = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserDataProvider::class.java)) { _, m, _ ->
            if (m.name == "getBrand") "tvlive" else "guid-1"
        } as UserDataProvider

        val tracker = AmplitudeModule().provideAmplitudeRepository(user, api, session, ErrorResponseLogger(Gson()))
        tracker.initializeSession()

        // Fails if no application_start arrives within 5 seconds.
        assertTrue(started.await(5, TimeUnit.SECONDS))
        // single() also checks that exactly one identify with exactly one event was sent.
        val identify = identifies.single().events.single()
        assertEquals("\$identify", identify.eventType)
        assertEquals("guid-1", identify.userId)
        assertEquals("tvlive", identify.userProperties?.set?.brandName)
        assertEquals("3", identify.userProperties?.set?.featureLevel)
        val start = events.single().events.single()
        assertEquals("application_start", start.eventType)
        assertEquals("start", start.eventProperties?.get("state"))
        // The test expects "staging" as the environment in the start event's properties.
        assertEquals("staging", start.eventProperties?.get("environment"))
    }
}
