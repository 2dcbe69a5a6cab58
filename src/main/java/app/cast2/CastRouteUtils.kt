/*
 * Maps a media router route to its Cast device and host, treats a connecting route as connected,
 * and probes the host on the IO dispatcher.
 */
package app.cast2

import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetAddress

fun MediaRouter.RouteInfo.toCastDevice(): CastDevice? = CastDevice.getFromBundle(extras)

fun MediaRouter.RouteInfo.hostAddress(): String? = toCastDevice()?.inetAddress?.hostAddress


fun MediaRouter.RouteInfo.isConnected(): Boolean = connectionState == MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTED
        || connectionState == MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTING

suspend fun MediaRouter.RouteInfo.pingDevice(
    count: Int,
    timeoutMs: Int
): Boolean = withContext(Dispatchers.IO) {
    try {
        // InetAddress.getByName(null) would resolve to the loopback address
        hostAddress()?.let { host -> InetAddress.getByName(host) }?.let {
            // Sends up to count probes, each waiting at most timeoutMs, and returns true at the
            // first success. A count of 3 with 500 ms keeps probing to about 1.5 s. No host, a
            // count of zero or an exception all lead to false.
            repeat(count) { _ ->
                val isReachable = it.isReachable(timeoutMs)
                if (isReachable) return@withContext true
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }

    false
}
