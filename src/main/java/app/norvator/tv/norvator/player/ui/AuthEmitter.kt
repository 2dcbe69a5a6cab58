/*
 * Reacts to each AuthenticationApi value by ending playback through finishPlayer first, and only
 * then opening the TV API login screen from the same activity.
 */
package app.norvator.tv.norvator.player.ui

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import kotlinx.coroutines.flow.FlowCollector

class AuthEmitter(private val activity: PlayerActivity) : FlowCollector<AuthenticationApi> {
    override suspend fun emit(value: AuthenticationApi) {
        activity.finishPlayer()
        with(TvApiLoginActivity) {
            activity.start(null, false, true)
        }
    }
}
