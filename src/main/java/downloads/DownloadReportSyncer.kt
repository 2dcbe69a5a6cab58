/*
 * Reports stored download playback sessions to the TV API whenever network connectivity returns.
 * start() attaches a connectivity listener, but only when the download-to-go feature flag is on.
 * Each reconnect reads the sessions from AppPreferences and passes them to submitReports, which
 * sends them as one DownloadPlaybackReport on the given coroutine scope.
 */
package downloads

import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackReport
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackSession
import app.config2.FeatureConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.network.NetworkConnectivityMonitor
import app.config.AppPreferences
import app.devices.repository.TvApiService

class DownloadReportSyncer(
    private val networkReceiver: NetworkConnectivityMonitor,
    private val sharedPrefs: AppPreferences,
    private val transaction: TvApiService,
    private val scope: CoroutineScope,
    flavorConstantsKt: FeatureConfig
) {

    /**
     * Read once at construction, so a later change to FeatureConfig does not affect start().
     */
    private val isDownload2GoEnabled = flavorConstantsKt.downloadToGo

    // Re-sends the stored playback sessions once the connection comes back.
    private val callback = object : NetworkConnectivityMonitor.ConnectionListener {
        override fun onConnectionTypeChanged(connectionType: ConnectionType) {}

        override fun onConnectivityChanged(connected: Boolean) {
            if (connected) {
                syncSessions()
            }
        }
    }

    fun start() {
        if (!isDownload2GoEnabled) return
        registerCallback(callback)
    }

    private fun registerCallback(listener: NetworkConnectivityMonitor.ConnectionListener) = networkReceiver.addCallback(listener)

    private fun syncSessions() = submitReports(sharedPrefs.getDownloadPlaybackSessions())

    fun submitReports(sessions: List<DownloadPlaybackSession>) {
        scope.launch {
            // The emptiness check runs inside the coroutine, so an empty list still launches a job
            // but makes no request.
            if (sessions.isNotEmpty()) {
                val report = DownloadPlaybackReport(sessions)
                transaction.reportDownloadPlayback(report)
            }
        }
    }
}
