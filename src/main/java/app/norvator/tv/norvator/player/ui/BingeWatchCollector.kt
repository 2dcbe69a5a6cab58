/*
 * Forwards each binge-watch and series info pair from a flow to the player activity to start binge
 * watching. It uses the binge info's own playlist, or the default playlist when that is null.
 */
package app.norvator.tv.norvator.player.ui

import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.norvator.tv.norvator.model.tvapi.response.SeriesInfo
import kotlinx.coroutines.flow.FlowCollector

private class BingeWatchCollector(
    private val activity: PlayerActivity,
    private val defaultPlaylist: String,
) : FlowCollector<Pair<BingeWatchInfo?, SeriesInfo?>> {

    override suspend fun emit(value: Pair<BingeWatchInfo?, SeriesInfo?>) {
        this.collectBingeWatch(value)
    }

    private suspend fun collectBingeWatch(info: Pair<BingeWatchInfo?, SeriesInfo?>) {
        // Without binge info the pair is dropped, even when series info is present.
        val binge = info.first ?: return
        val series = info.second
        activity.startBingeWatch(binge, series, binge.playlist ?: defaultPlaylist)
    }
}
