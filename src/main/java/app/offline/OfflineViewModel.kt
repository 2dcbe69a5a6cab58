/*
 * Supplies the offline screen with translated texts, the downloadToGo feature flag, and a way to
 * register a connectivity listener tied to a lifecycle.
 */
package app.offline

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import app.config2.FeatureConfig
import app.di2.Translator
import app.network.NetworkConnectivityMonitor

class OfflineViewModel(
    private val translator: Translator,
    private val networkReceiver: NetworkConnectivityMonitor,
    private val flavorConstantsKt: FeatureConfig
) : ViewModel() {

    // pass listener and lifecycle
    fun registerNetworkCallback(
        callback: NetworkConnectivityMonitor.ConnectionListener,
        lifecycle: Lifecycle
    ) {
        networkReceiver.addLifecycleCallback(
            callback,
             lifecycle
        )
    }

    /**
     * Each getter translates again on every read. Only this message falls back to a fixed English
     * text when the translator returns null; the other two pass null through.
     */
    val noConnectionMessage: String
        get() = translator.translate("sg.ui.error.internet.connection") ?: NO_CONNECTION_TITLE_FALLBACK

    val downloadButtonText: String?
        get() = translator.translate("sg.ui.nav.btn.download")

    val offlineText: String?
        get() = translator.translate("sg.ui.download.offline")
    val isFeatureEnabled: Boolean
        get() = flavorConstantsKt.downloadToGo

    companion object {
        private const val NO_CONNECTION_TITLE_FALLBACK = "No internet connection available"
    }
}
