/*
 * Turns each download error event from the flow into feedback on the details activity: it hides
 * the progress indicator, reports episode title, series title and error code to analytics, then
 * shows a translated message.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import tv.norvator.download_to_go.exoplayer.model.DownloadEventData
import tv.norvator.download_to_go.exoplayer.model.episodeTitleWithType
import tv.norvator.download_to_go.exoplayer.model.seriesTitle

class CollectDownloadFlowAction(
    private val flow: Flow<DownloadEventData>,
    private val activity: TvApiDetailsActivity,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        flow.collect { it: DownloadEventData ->
            activity.viewModel.progress.emit(false)
            activity.viewModel.analyticsTracker
                .eventDownloadError(it.assetDaoData.episodeTitleWithType(), it.assetDaoData.seriesTitle(),
                    it.errorCode)
            activity.showErrorMessage(activity.translator
                .translateArgs(it.message ?: "sg.ui.error.something.wrong"))
        }
    }
}
