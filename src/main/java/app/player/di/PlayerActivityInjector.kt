/*
 * Declares the one method through which a PlayerActivity receives its dependencies.
 */
package app.player.di

import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.player.ui.PlayerActivity

@UnstableApi
interface PlayerActivityInjector {

    fun inject(playerActivity: PlayerActivity)

}
