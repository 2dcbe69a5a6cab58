/*
 * Reports whether the active network counts as MOBILE, using the monitor's transport-based
 * classification through a context.
 */
package app.network

import android.content.Context
import app.norvator.tv.norvator.model.common.ConnectionType

object NetworkTypeChecker {
    @JvmStatic
    fun isMobileNetwork(context: Context): Boolean =
        NetworkConnectivityMonitor.getConnectionTypeFromContext(context) == ConnectionType.MOBILE
}
