package app.heartbeat

import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PlaybackHeartbeatTest {

    /** The play answer's heartbeat starts with the app's controller, the server renews its token, and END ends the stream. */
    @Test
    fun aPlayedFilmsHeartbeatStartsRenewsAndEnds() = runBlocking {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val component = ExApplication.component
            val play = component.provideTvApiService().getMediaUrl("film-harbour", component.provideMediaParametersFactory().getMediaParametersRequest())
            val heartbeat = (play as SuccessResult).data.heartbeat!!
            val controller = component.provideHeartbeatController()
            val errors = mutableListOf<OSDData>()

            val token = controller.fetchHeartbeatToken(heartbeat.heartbeatUrl, heartbeat.heartbeatToken) { errors += it }
            assertNotNull(token)
            assertNotEquals(heartbeat.heartbeatToken, token)

            controller.sendEndHeartbeat()
            // END goes out on the app's main scope.
            repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
            // The ended stream's token is no longer known to the server.
            assertEquals(null, controller.fetchHeartbeatToken(heartbeat.heartbeatUrl, token!!) { errors += it })
            assertEquals(listOf("sg.ui.error.heartbeat"), errors.map { it.label })
        } finally {
            driver.stop()
        }
    }
}
