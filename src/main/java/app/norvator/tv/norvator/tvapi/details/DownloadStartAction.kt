/*
 * Coroutine block that, when run, hands the stored download to the activity view model's
 * deleteDownload; the scope argument goes unused.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.CoroutineScope
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload

internal class DownloadStartAction(private val activity: TvApiDetailsActivity,
                                  private val download:OfflineDownload
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        activity.viewModel.deleteDownload(download)
    }
}
