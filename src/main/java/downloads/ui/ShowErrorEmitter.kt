/*
 * Collector for download error events: each event is first reported to the page tracker with
 * episode title, series title and error code, then shown as a snackbar on the fragment's view.
 */
package downloads.ui

import kotlinx.coroutines.flow.FlowCollector
import tv.norvator.download_to_go.exoplayer.model.DownloadEventData
import tv.norvator.download_to_go.exoplayer.model.episodeTitleWithType
import tv.norvator.download_to_go.exoplayer.model.seriesTitle
import app.cache.DialogHelper

internal class ShowErrorEmitter(private val fragment: OfflineDownloadsFragment) :
    FlowCollector<DownloadEventData> {
    override suspend fun emit(value: DownloadEventData) {
        fragment.pageTracker.eventDownloadError(
            value.assetDaoData.episodeTitleWithType(),
            value.assetDaoData.seriesTitle(),
            value.errorCode
        )

        // A null message falls back to a fixed translation key; requireView throws if the fragment
        // has no view when the event arrives.
        DialogHelper.showSnackbar(
            fragment.requireView(),
            fragment.translator.translateArgs(
                value.message ?: "sg.ui.error.something.wrong"
            )
        )
    }
}
