/*
 * Keeps the latest DRM refresh data and renews it through the player repository. Callers seed it
 * with setCurrentDrm, check isRefreshDue, then call refreshDrm. refreshDrm fetches from the stored
 * license URL and replaces the state only on success. Failed fetches yield null: generic errors
 * print their stack trace, while API errors are reported to player stats.
 */
package player.drm

import app.config.AppPreferences
import kotlinx.coroutines.CoroutineScope
import app.player.api.PlayerRepository
import app.norvator.tv.norvator.model.player.RefreshDRM
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import playerstats.PlayerStatsReporter

class DrmLicenseRefresher(
    private val sharedPrefs: AppPreferences,
    private val playerTransaction: PlayerRepository,
    private val playerStatsRepository: PlayerStatsReporter,
    private val scope: CoroutineScope,
) {

    private var currentRefreshDRM: RefreshDRM? = null

    suspend fun fetchDrm(licenseUrl: String): RefreshDRM? = when (val result = playerTransaction.refreshDrm(licenseUrl)) {
        is SuccessResult -> result.data
        is ErrorResult -> {
            result.throwable.printStackTrace()
            null
        }
        is NorvatorErrorResult -> {
            with(result.error) {
                playerStatsRepository.sendError(PlayerStatsContext.API, userCode, message, label, errorLevel)
            }
            null
        }
    }

    suspend fun refreshDrm(): RefreshDRM? {
        return currentRefreshDRM?.licenseUrl?.let { licenseUrl ->
            fetchDrm(licenseUrl = licenseUrl)?.also { currentRefreshDRM = it }
        }
    }

    fun isRefreshDue(): Boolean {
        val timestamp = System.currentTimeMillis()
        // With no current data a refresh counts as due; otherwise it is due once the clock reaches
        // refreshAfterTimestamp, e.g. now 1000 against 1000 is due.
        return currentRefreshDRM?.let { currentTimestamp -> timestamp >= currentTimestamp.refreshAfterTimestamp } ?: true
    }

    fun setCurrentDrm(currentRefreshDRM: RefreshDRM?) {
        this.currentRefreshDRM = currentRefreshDRM
    }

}
