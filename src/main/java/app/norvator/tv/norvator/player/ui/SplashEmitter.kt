/*
 * On each emission, closes the player activity and then launches the splash screen from it through
 * SplashActivity.Launcher.
 */
package app.norvator.tv.norvator.player.ui

import app.norvator.tv.norvator.login.splash.SplashActivity
import kotlinx.coroutines.flow.FlowCollector

class SplashEmitter(private val activity: PlayerActivity) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        activity.closeActivity()
        with(SplashActivity.Launcher) { activity.start(null) }
    }
}
