/*
 * Resumes or stops downloads according to the connection type and the wifi-only preference.
 * `register` starts a single collector on that preference. On each emitted value, the collector
 * reads the current connection type and applies the policy. `onConnectionTypeChanged` applies the
 * same policy only after registration, and only while wifi-only is on.
 */
package app.download

import android.net.ConnectivityManager
import app.config.AppPreferences
import app.download7.DownloadServiceController
import app.download7.DownloadStopController
import app.network.NetworkConnectivityMonitor
import app.norvator.tv.norvator.model.common.ConnectionType
import connection.ConnectionListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class NetworkDownloadController(
    private val sharedPrefs: AppPreferences,
    private val resumeDownloadUseCase: DownloadStopController,
    private val pauseDownloadUseCase: DownloadServiceController,
    private val connectivityManager: ConnectivityManager,
    private val scope: CoroutineScope
) : ConnectionListener {

    private var isInitialized = false

    /**
     * Wifi and ethernet always resume. Mobile stops the service when wifi-only is set and resumes
     * otherwise. Exceptions are printed and swallowed, so a failing call does not end the
     * collecting coroutine.
     */
    private fun applyNetworkPolicy(connectionType: ConnectionType, downloadOnWifiOnly: Boolean) {
        try {
            when (connectionType) {
                ConnectionType.WIFI, ConnectionType.ETHERNET -> {
                    resumeDownloadUseCase.resumeAllDownloads()
                }

                ConnectionType.MOBILE -> {
                    if (downloadOnWifiOnly) {
                        pauseDownloadUseCase.stopService()
                    } else {
                        resumeDownloadUseCase.resumeAllDownloads()
                    }
                }

                // An unknown connection leaves downloads as they are.
                ConnectionType.UNKNOWN -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isDownloadOnWifiOnly(prefs: AppPreferences) = prefs.downloadOnWifiOnly

    private fun startObserving() {
        scope.launch {
            sharedPrefs.observePrefs(::isDownloadOnWifiOnly).collect {
                // The type is read from the connectivity manager when each preference value
                // arrives, not taken from a connection callback.
                val type = NetworkConnectivityMonitor.getConnectionType(connectivityManager)
                applyNetworkPolicy(type, it)
            }
        }
    }

    override fun register() {
        // Observing starts on the first call only; the flag keeps later calls from adding
        // collectors.
        if (isInitialized.not()) {
            startObserving()
            isInitialized = true
        }
    }

    override fun onConnectionTypeChanged(connectionType: ConnectionType) {
        // While wifi-only is off, connection changes are ignored here. Downloads on mobile then
        // resume only through a preference emission.
        if (sharedPrefs.downloadOnWifiOnly && isInitialized) {
            applyNetworkPolicy(connectionType, sharedPrefs.downloadOnWifiOnly)
        }
    }

}
