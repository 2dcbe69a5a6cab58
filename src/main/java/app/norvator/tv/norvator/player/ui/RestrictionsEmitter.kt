/*
 * Each connection change reruns the activity's network check with the mobile-data and Wi-Fi limits
 * of the recovery media URL.
 */
package app.norvator.tv.norvator.player.ui

import app.norvator.tv.norvator.model.common.ConnectionType
import kotlinx.coroutines.flow.FlowCollector

class RestrictionsEmitter(private val activity: PlayerActivity) : FlowCollector<ConnectionType> {

    override suspend fun emit(value: ConnectionType) {
        // If the recovery URL, its media URL or its restrictions are missing, both flags become
        // false, so neither network is disallowed.
        val restrictions = activity.recoveryAssetMediaUrl?.mediaUrl?.restrictions
        val disallowMobile = restrictions?.disallowMobileData ?: false
        val disallowWifi = restrictions?.disallowWifi ?: false
        activity.checkNetworkRestrictions(disallowMobile, disallowWifi)
    }
}
