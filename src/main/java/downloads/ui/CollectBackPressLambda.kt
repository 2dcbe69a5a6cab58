/*
 * Launches a lazy child coroutine that collects the download-stream flow through
 * CollectListBackLambda, then hands that job to StartBackJobRunnable so it starts once the
 * lifecycle owner is resumed.
 */
package downloads.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import tv.norvator.download_to_go.exoplayer.model.OfflineDownloadStream
import kotlin.coroutines.EmptyCoroutineContext

internal class CollectBackPressLambda(
    private val owner: LifecycleOwner,
    private val flow: Flow<List<OfflineDownloadStream>>,
    private val fragment: OfflineDownloadsFragment
) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // LAZY keeps the collector idle until start() is called, so no refresh or back press
        // happens before the owner resumes; the job is a child of the scope and ends with it.
        val job = scope.launch(
            EmptyCoroutineContext, CoroutineStart.LAZY, CollectListBackLambda(
                flow, fragment
            )
        )

        // Collection starts only once the owner is resumed
        owner.withResumed(StartBackJobRunnable(job))
    }

}
