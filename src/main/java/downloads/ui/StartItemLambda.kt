/*
 * Suspending coroutine body, bound to one download item, that asks the fragment's view model to
 * delete that item's download.
 */
package downloads.ui

import kotlinx.coroutines.CoroutineScope
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload

internal class StartItemLambda(
    private val fragment: OfflineDownloadsFragment,
    private val item: OfflineDownload
) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        fragment.viewModel.deleteDownload(item)
    }

}
