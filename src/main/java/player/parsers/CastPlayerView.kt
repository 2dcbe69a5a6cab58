/*
 * Contract for a view that mirrors a cast playback session: it receives the starting point, play
 * state, the current asset or a complex asset with its list, active track ids, control and overlay
 * visibility, loading and error states, and reset requests. Implementers supply every method, and
 * callers of updateUI that omit updateAsset pass true.
 */
package player.parsers

import app.norvator.tv.norvator.ds.models.listeners.RequestActions
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse

interface CastPlayerView {
    fun setStartingPoint(startingPoint: PlayerStartingPoint?)
    fun setPlaying(isPlaying: Boolean)
    fun handleRequestAction(requestActions: RequestActions)
    fun setAssetWithComplexList(castAsset: CastAsset, complexAssetList: ArrayList<CastAsset>)
    fun setActiveTracks(activeTracksIds: LongArray?)
    fun showError(asset: ShortAsset?, response: GenericErrorResponse)
    fun setControlsVisible(shouldShow: Boolean)
    fun hideOverlay()
    fun showAsset(castAsset: CastAsset)
    fun resetPlayer()
    fun updateUI(castAsset: CastAsset, updateAsset: Boolean = true)
    fun showLoading()
    fun showComplexAsset(
        castAsset: CastAsset,
        complexAssetList: ArrayList<CastAsset>
    )

    fun onAssetChanged(castAsset: CastAsset)
    fun onError()
}
