package app.player.controls

import app.norvator.tv.norvator.player.ui.BasePlayerActivity

/**
 * What the player controls ask of the player screen: showing and hiding them, zoom, the ±10 s
 * seek buttons and the orientation lock.
 */
interface PlayerControls2 {
    fun changeControlsVisibility(forceHide: Boolean, withAnimation: Boolean)

    fun zoomIn()

    fun zoomOut()

    fun on10SecForward(withAnimation: Boolean)

    fun on10SecBackward(withAnimation: Boolean)

    fun setControlsGone(areControlsGone: Boolean)

    fun getPlayerState(): BasePlayerActivity.OrientationLock

    fun setPlayerState(state: BasePlayerActivity.OrientationLock)
}
