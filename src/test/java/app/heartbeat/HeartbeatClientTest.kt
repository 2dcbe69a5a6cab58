/*
 * Sends two heartbeats through HeartbeatClient to a MockWebServer that holds two queued JSON
 * answers, served in order. The first answer carries a next token and gives a Success, and the
 * first request must carry the previous token in the heartbeattoken query parameter. The second
 * answer has no token and must not give a Success.
 */
package app.heartbeat

import app.norvator.tv.norvator.model.common.HeartbeatResult
import app.norvator.tv.norvator.model.player.PlayerStates
import app.norvator.tv.norvator.model.player.response.HeartbeatResponse
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HeartbeatClientTest {

    @Test
    fun playingHeartbeatSendsTokenAndReadsTheNextOne() = runBlocking {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"heartbeatToken":"next-token","nextAfter":30}"""))
        // This answer goes to the second call, because MockWebServer serves queued answers in the
        // order they were added.
        server.enqueue(MockResponse().setBody("""{"nextAfter":30}"""))
        server.start()
        try {
            val client = HeartbeatClient(OkHttpClient())
            val url = server.url("/heartbeat").toString()
            val result = client.sendHeartbeat(url, HeartbeatResponse("first-token", 10), PlayerStates.PLAYING)

            assertEquals(HeartbeatResult.Success(HeartbeatResponse("next-token", 30)), result)
            // takeRequest returns the earliest recorded request, which is the one the first call
            // sent.
            assertEquals("first-token", server.takeRequest().requestUrl?.queryParameter("heartbeattoken"))
            // An answer without a token is not a success.
            val missingToken = client.sendHeartbeat(url, HeartbeatResponse("next-token", 30), PlayerStates.PLAYING)
            assertTrue(missingToken !is HeartbeatResult.Success)
        } finally {
            server.shutdown()
        }
    }
}
