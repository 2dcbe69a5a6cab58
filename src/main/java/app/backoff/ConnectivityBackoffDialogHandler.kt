/*
 * Shows the no-connection screen when the default network is missing at resume or lost later,
 * using a network callback registered on resume and unregistered on pause.
 */
package app.backoff

import android.net.ConnectivityManager
import android.net.Network
import android.os.Build.VERSION_CODES
import androidx.annotation.RequiresApi
import app.di2.Translator
import app.navbar.BackoffOsdState
import app.norvator.tv.norvator.ExApplication
import app.userdata.BooleanFlowDelegate
import kotlinx.coroutines.CoroutineScope

@RequiresApi(VERSION_CODES.N)
class ConnectivityBackoffDialogHandler(
  application: ExApplication,
  backoffEvent: BackoffOsdState,
  scope: CoroutineScope,
  translator: Translator,
  fullStorageEvent: BooleanFlowDelegate,
  private val connectivityManager: ConnectivityManager,
) : BackoffDialogHandler(application, backoffEvent, scope, translator, fullStorageEvent) {

  /**
   * Lazy so register and unregister always use the same callback instance.
   */
  private val networkCallback by lazy { NetworkStateCallback() }

  override fun onAppPaused() {
    connectivityManager.unregisterNetworkCallback(networkCallback)
  }

  override fun onAppResumed() {
    connectivityManager.registerDefaultNetworkCallback(networkCallback)
    // A null active network means there is no connection at resume, so the screen opens right away
    // instead of waiting for onLost.
    val activeNetwork = connectivityManager.activeNetwork
    if (activeNetwork == null)
      showNoConnectionScreen()
  }

  inner class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
    /**
     * Every loss of the default network goes through the same duplicate check in
     * showNoConnectionScreen.
     */
    override fun onLost(network: Network) {
      showNoConnectionScreen()
    }
  }
}
