/*
 * Coroutine body that collects the download-stream flow into a ListBackEmitter for the fragment,
 * suspending until the flow completes or the coroutine is cancelled.
 */
package downloads.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import tv.norvator.download_to_go.exoplayer.model.OfflineDownloadStream

internal class CollectListBackLambda(
    private val flow: Flow<List<OfflineDownloadStream>>,
    private val fragment: OfflineDownloadsFragment
) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        flow.collect(
            ListBackEmitter(
                fragment
            )
        )
    }

}
