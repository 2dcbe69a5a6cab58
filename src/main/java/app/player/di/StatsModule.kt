/*
 * Wires the statistics pipeline: a PlayerStatsSender that reports through StatsEventSender on a
 * caller-supplied scope, and a StatsControllerProvider. Its two QosTracker instances are built
 * from identical arguments, so they share the reporter, preferences, scope, bouquet repository and
 * stats adapter.
 */
package app.player.di

import app.channel.bouquet.BouquetRepository
import app.config.AppPreferences
import app.playback2.QosTracker
import app.ui.common.StatsAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import playerstats.PlayerStatsReporter
import playerstats.PlayerStatsSender
import app.devices.repository.StatsEventSender

class StatsModule {

    fun playerStatsRepository(
        playerStatsTransaction: StatsEventSender,
        scope: CoroutineScope
    ): PlayerStatsReporter = PlayerStatsSender(playerStatsTransaction, scope)

    /**
     * Each call returns a new scope on Dispatchers.Default backed by a plain Job, so one failing
     * child cancels the scope and all its other coroutines. Nothing here cancels the scope; that
     * is left to whoever holds it.
     */
    fun playerScope(): CoroutineScope =
        CoroutineScope(
            Dispatchers.Default +
                    Job()
        )

    fun statsControllerProvider(
        playerStatsRepository: PlayerStatsReporter,
        sharedPrefs: AppPreferences,
        scope: CoroutineScope,
        msqBouquetController: BouquetRepository,
        debugViewAdapter: StatsAdapter
    ) = StatsControllerProvider(
        statsController = QosTracker (
            playerStatsRepository = playerStatsRepository,
            sharedPrefs = sharedPrefs,
            scope = scope,
            msqBouquetController = msqBouquetController,
            debugViewAdapter = debugViewAdapter
        ),
        expertModeStatsController = QosTracker (
            playerStatsRepository = playerStatsRepository,
            sharedPrefs = sharedPrefs,
            scope = scope,
            msqBouquetController = msqBouquetController,
            debugViewAdapter = debugViewAdapter
        ),
    )

    companion object {
    }

}
