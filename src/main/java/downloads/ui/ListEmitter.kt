/*
 * Flow collector that refreshes the fragment's list with each emitted download list, first
 * narrowed to the fragment's series when one is set.
 */
package downloads.ui

import kotlinx.coroutines.flow.FlowCollector
import tv.norvator.download_to_go.exoplayer.model.OfflineDownloadStream

internal class ListEmitter(private val fragment: OfflineDownloadsFragment) :
    FlowCollector<List<OfflineDownloadStream>> {

    override suspend fun emit(value: List<OfflineDownloadStream>) {
        var list = value
        // A null seriesId keeps every item; otherwise only items whose asset seriesId equals it
        // remain.
        if (fragment.seriesId != null) {
            list = list.filter { item ->
                item.download.assetDaoData.seriesId == fragment.seriesId
            }
        }

        fragment.refreshList(list, fragment.adapter?.isSeriesGroupingEnabled ?: false)
    }

}
