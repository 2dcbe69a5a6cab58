package app.player.controls

import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * Told by the live EPG trackers when the programme on the channel changes.
 */
interface EpgChangeListener {
    /** The now-playing programme changed to [epg]; [isRestart] asks to play it from its start. */
    fun onEpgChanged(epg: ShortAsset, isRestart: Boolean)

    /** Plays [asset], the channel's next programme, once the current one has ended. */
    fun updateCurrentAsset(asset: ShortAsset)
}
