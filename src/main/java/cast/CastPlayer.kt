/*
 * Declares what a cast-capable player offers: lifecycle hooks, player-type change listeners,
 * connection marking and disconnect, the current player type, a stream type provider and a cast
 * error runnable.
 */
package cast

import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.tvapi.StreamType

interface CastPlayer {

  fun resetStreamType()

  fun onStart()
  fun onDetach()
  fun onStop()

  fun addPlayerChangeListener(onPlayerChangeListener: (PlayerTypes) -> Unit)
  fun removePlayerChangeListener(onPlayerChangeListener: (PlayerTypes) -> Unit)

  fun markConnected()
  fun disconnect()

  fun getCurrentPlayerType(): PlayerTypes

  fun setStreamTypeProvider(streamTypeProvider: () -> StreamType?)
  fun setCastErrorRunnable(isCastErrorRunnable: Runnable?)
}
