/*
 * Launches a lazy child coroutine that collects the download-stream flow through
 * CollectListLambda, then hands that job to StartJobRunnable so it starts once the lifecycle owner
 * is resumed.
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

internal class CollectLifecycleLambda(
    private val owner: LifecycleOwner,
    private val flow: Flow<List<OfflineDownloadStream>>,
    private val fragment: OfflineDownloadsFragment
) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // LAZY keeps the collector idle until start() is called, so the list is not refreshed
        // before the owner resumes; the job is cancelled with the scope.
        val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY, CollectListLambda(flow, fragment))

        // Collection starts only once the owner is resumed
        owner.withResumed(StartJobRunnable(job))
    }

}
