/*
 * Checks that PlayerStatsSender, given a StatsReporter over a signed-in TvApiService, posts a
 * player error that the server counts against the viewer's account. The ApiProviders object serves
 * only the main REST API. Its stop-marker getter throws, so a send that reached it would fail the
 * test.
 */
package playerstats

import app.api.ApiProviders
import app.devices.repository.StatsReporter
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.tvapi.TvApiStandIn
import stubs.tvapi.signedInRetrofit
import tvapi.StopMarkerApi
import tvapi.TvApiService

@RunWith(RobolectricTestRunner::class)
class PlayerStatsSenderTest {

    @Test
    fun aPlayerErrorReachesTheStatsEndpoint() = runBlocking {
        val server = TvApiStandIn()
        // start returns the base URL that signedInRetrofit needs, and stop in the finally block
        // shuts the server down.
        val base = server.start()
        try {
            val api = signedInRetrofit(base).create(TvApiService::class.java)
            val webRequest = object : ApiProviders {
                override fun getTvApiRestApi(): TvApiService = api
                override fun getTvApiStopMarkersRestApi(): StopMarkerApi = throw UnsupportedOperationException()
                override fun clearCache() {}
            }

            // The sender posts from its scope; coroutineScope returns once the post is done.
            coroutineScope {
                // The sender receives the coroutineScope block itself as its scope, so its
                // launched post belongs to that block. The nulls fill sendError's optional
                // arguments.
                PlayerStatsSender(StatsReporter(webRequest), this).sendError(
                    PlayerStatsContext.PLAYER, "500", "sg.ui.error.player", null, ErrorLevel.ERROR, null, null
                )
            }

            // Exactly one event is expected, so a double post would fail here.
            assertEquals(1, server.accounts.find("viewer@example.com")!!.statsEvents)
        } finally {
            server.stop()
        }
    }
}
