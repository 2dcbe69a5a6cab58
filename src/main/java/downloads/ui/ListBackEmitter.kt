/*
 * Flow collector that narrows each emitted download list to the fragment's series when one is set,
 * refreshes the fragment's list with it, and then may navigate back.
 */
package downloads.ui

import kotlinx.coroutines.flow.FlowCollector
import tv.norvator.download_to_go.exoplayer.model.OfflineDownloadStream

internal class ListBackEmitter(private val fragment: OfflineDownloadsFragment) :
    FlowCollector<List<OfflineDownloadStream>> {
    override suspend fun emit(value: List<OfflineDownloadStream>) {
        var list = value
        // With a null seriesId the whole list is kept; otherwise only items whose asset series
        // matches stay.
        if (fragment.seriesId != null) {
            list = list.filter { item ->
                item.download.assetDaoData.seriesId == fragment.seriesId
            }
        }

        // Grouping defaults to false without an adapter, and then itemCount below is null rather
        // than 0, so no back press follows.
        fragment.refreshList(list, fragment.adapter?.isSeriesGroupingEnabled ?: false)

        // Leave the series screen once its last download is gone
        if (fragment.seriesId != null && fragment.adapter?.itemCount == 0) {
            fragment.requireActivity().onBackPressed()
        }
    }

}
