/*
 * Tracks whether the device has a usable network and what kind it is, from two sources: a
 * default-network callback registered at construction, and a connectivity broadcast receiver that
 * is registered only while at least one ConnectionListener is attached. The broadcast path sets
 * isConnected and passes the state and connection type to every attached listener. The callback
 * path keeps currentConnectionType, tells the constructor-supplied networkListener when the type
 * changes, and clears both fields when the network is lost. waitForConnected suspends by attaching
 * a one-shot listener that detaches itself once connected, and lifecycle-bound listeners are
 * detached on ON_DESTROY.
 */
package app.network

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.norvator.tv.norvator.model.common.ConnectionType
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class NetworkConnectivityMonitor(
    private val application: Application,
    private val connectivityManager: ConnectivityManager,
    private val networkListener: connection.ConnectionListener
) : BroadcastReceiver() {

    /**
     * Written by broadcasts and by awaitConnection listeners, and cleared when the default network
     * is lost.
     */
    var isConnected = false

    /**
     * Listeners that get broadcast updates; its size drives receiver registration, so the receiver
     * is registered while it holds at least one entry. Duplicates are allowed, and remove drops
     * only one occurrence.
     */
    private val callbacks: ArrayList<ConnectionListener> = arrayListOf()

    /**
     * Declared above the init block so the lazy delegate already exists when init reads it; the
     * callback keeps a reference to this monitor.
     */
    private val networkCallback: ConnectivityCallback by lazy {
        createNetworkCallback(this)
    }

    /**
     * Null until the first capabilities change arrives, then set by ConnectivityCallback; UNKNOWN
     * after the default network is lost.
     */
    var currentConnectionType: ConnectionType? = null

    init {
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    /**
     * Suspends until a listener sees connected == true. The listener is attached before
     * isConnected is checked, so a broadcast landing between the two steps still resumes it; the
     * isCompleted guards stop a second resume, which would throw on a cancellable continuation.
     */
    private suspend fun awaitConnection(): Unit = suspendCancellableCoroutine<Unit> { continuation ->
        val notifyWhenConnected = object : ConnectionListener {
            override fun onConnectivityChanged(connected: Boolean) {
                isConnected = connected
                if (connected && !continuation.isCompleted) {
                    continuation.resume(Unit)
                    removeCallback(this)
                }
            }

            override fun onConnectionTypeChanged(connectionType: ConnectionType) {
            }
        }
        addCallback(notifyWhenConnected)
        if (isConnected && !continuation.isCompleted) {
            continuation.resume(Unit)
            removeCallback(notifyWhenConnected)
        }
        // If the waiting coroutine is cancelled first, the listener is detached so it does not
        // stay in the list.
        continuation.invokeOnCancellation {
            removeCallback(notifyWhenConnected)
        }
    }

    private fun createNetworkCallback(monitor: NetworkConnectivityMonitor): ConnectivityCallback {
        return ConnectivityCallback(monitor)
    }

    private fun registerReceiver() {
        application.registerReceiver(
            this,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    private fun unregisterReceiver() {
        application.unregisterReceiver(this)
    }

    suspend fun waitForConnected() {
        // Both conditions must hold for the fast path. Example: isConnected is true but
        // currentConnectionType is still null, so awaitConnection runs, and it resumes at once
        // because isConnected is already true.
        if (isConnected && currentConnectionType.isConnected()) {
            return
        }
        awaitConnection()
    }

    fun queryConnectionType(): ConnectionType {
        return getConnectionType(connectivityManager)
    }

    fun ConnectionType?.isConnected(): Boolean =
        this != null && this != ConnectionType.UNKNOWN

    /**
     * Registers the broadcast receiver only on the change from zero to one listener, so repeated
     * adds register it once.
     */
    fun addCallback(callback: ConnectionListener) {
        if (callbacks.isEmpty()) {
            registerReceiver()
        }
        callbacks.add(callback)
    }

    fun addLifecycleCallback(callback: ConnectionListener, lifecycle: Lifecycle) {
        // A destroyed lifecycle dispatches no ON_DESTROY to a new observer, so attaching here
        // would leave the listener in the list for good.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        addCallback(callback)
        lifecycle.addObserver(LifecycleConnectionObserver(lifecycle, this, callback))
    }

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        // Reads the deprecated active network info; no active network gives false.
        isConnected = connectivityManager.activeNetworkInfo?.isConnected == true
        // Avoid ConcurrentModificationException by copying callbacks first.
        callbacks.toList().forEach {
            // The copy matters because the awaitConnection listener removes itself from inside
            // onConnectivityChanged. Each listener gets connectivity first, then a freshly
            // computed type.
            it.onConnectivityChanged(isConnected)
            it.onConnectionTypeChanged(getConnectionType(connectivityManager))
        }
    }

    /**
     * Drops the first matching listener; once the list is empty the receiver is unregistered, and
     * a later addCallback registers it again.
     */
    fun removeCallback(callback: ConnectionListener) {
        callbacks.remove(callback)
        if (callbacks.isEmpty()) {
            unregisterReceiver()
        }
    }

    interface ConnectionListener {
        fun onConnectivityChanged(connected: Boolean)
        fun onConnectionTypeChanged(connectionType: ConnectionType)
    }

    /**
     * Registered as the default network callback from the monitor's init block; it reads and
     * writes the monitor's fields directly.
     */
    class ConnectivityCallback(private val monitor: NetworkConnectivityMonitor) :
        ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            // Classifies the active network rather than the network argument, and reports only
            // real changes: a stored WIFI and a new WIFI give no call, while WIFI then MOBILE
            // gives one. The listener is called before the stored type is updated.
            val newConnectionType = getConnectionType(monitor.connectivityManager)
            if (monitor.currentConnectionType != newConnectionType) {
                monitor.networkListener.onConnectionTypeChanged(getConnectionType(monitor.connectivityManager))
                monitor.currentConnectionType = newConnectionType
            }
            super.onCapabilitiesChanged(network, networkCapabilities)
        }

        override fun onLost(network: Network) {
            // Resets both fields without notifying listeners. With the type back at UNKNOWN, the
            // next capabilities change reports the type again, and waitForConnected skips its fast
            // path.
            monitor.isConnected = false
            monitor.currentConnectionType = ConnectionType.UNKNOWN
            super.onLost(network)
        }
    }

    /**
     * Ties a listener to a lifecycle: on ON_DESTROY it detaches the listener from the monitor and
     * then removes itself as an observer.
     */
    class LifecycleConnectionObserver(
        private val lifecycle: Lifecycle,
        private val monitor: NetworkConnectivityMonitor,
        private val callback: ConnectionListener
    ) : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            monitor.removeCallback(callback)
            lifecycle.removeObserver(this)
        }
    }

    companion object {
        @JvmStatic
        fun getConnectionType(connectivityManager: ConnectivityManager): ConnectionType {
            val activeNetwork = connectivityManager.activeNetwork
            // No active network, or no capabilities for it, ends here as UNKNOWN.
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                ?: return ConnectionType.UNKNOWN
            // Wi-Fi is checked before Ethernet, and every other transport, including cellular or
            // VPN-only, falls through to MOBILE.
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.ETHERNET
                else -> ConnectionType.MOBILE
            }
        }

        @JvmStatic
        fun getConnectionTypeFromContext(context: Context): ConnectionType {
            // Looks the service up on the application context, so the short-lived context passed
            // in is not the one used.
            val cm = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return getConnectionType(cm)
        }

        fun isMobile(connectivityManager: ConnectivityManager) =
            getConnectionType(connectivityManager) == ConnectionType.MOBILE
    }
}
