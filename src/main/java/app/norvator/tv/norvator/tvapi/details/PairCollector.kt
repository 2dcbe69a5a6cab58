/*
 * Clears the view model's episode state on each collected String and DownloadState pair, whose
 * values go unread.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.flow.FlowCollector
import kotlin.Pair
import tv.norvator.download_to_go.exoplayer.model.DownloadState

internal class PairCollector(private val viewModel: DetailsViewModel) : FlowCollector<Pair<String, DownloadState>> {
    suspend override fun emit(value: Pair<String, DownloadState>) {
        viewModel.clearEpisodeState()
    }
}
