/*
 * Feeds the details list into the adapter from a lazy job launched in the caller's scope.
 * withResumed runs ListStartRunnable once the owner is at least resumed, which starts the job.
 * Cancelling the scope ends the collection.
 */
package app.norvator.tv.norvator.tvapi.details

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

internal class ListLifecycleCollector(
    private val owner: LifecycleOwner,
    private val flow: Flow<List<Any>>,
    private val activity: TvApiDetailsActivity,
) {
    suspend fun collect(scope: CoroutineScope) {
        // Without LAZY, adapter updates could start before the owner had resumed.
        val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            ListFlowCollector(flow, activity).collect()
        }
        // The lazy collection starts once the owner is at least resumed.
        owner.withResumed(ListStartRunnable(job))
    }
}
