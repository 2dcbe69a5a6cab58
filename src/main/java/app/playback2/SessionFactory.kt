/*
 * Builds a new QosTracker as the StatisticController on every createSession call, handing it the
 * reporter, preferences, coroutine scope, bouquet repository and stats adapter this factory holds,
 * so all sessions it makes share those same collaborators but not their own tracker state.
 */
package app.playback2

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import app.player.bitrate.StatisticController
import app.ui.common.StatsAdapter
import app.channel.bouquet.BouquetRepository
import app.config.AppPreferences
import kotlinx.coroutines.CoroutineScope
import playerstats.PlayerStatsReporter

class SessionFactory(
    private val playerStatsRepository: PlayerStatsReporter,
    private val sharedPrefs: AppPreferences,
    private val scope: CoroutineScope,
    private val msqBouquetController: BouquetRepository,
    private val debugViewAdapter: StatsAdapter,
) {

    @OptIn(UnstableApi::class)
    fun createSession(): StatisticController {
        return QosTracker(
            playerStatsRepository = playerStatsRepository,
            sharedPrefs = sharedPrefs,
            scope = scope,
            msqBouquetController = msqBouquetController,
            debugViewAdapter = debugViewAdapter
        )
    }
}
