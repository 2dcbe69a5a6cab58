/*
 * Refreshes the details adapter on every emission of the unit flow, but keeps the collecting
 * coroutine unstarted until the lifecycle owner is resumed.
 */
package app.norvator.tv.norvator.tvapi.details

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class StateCollectionLauncher(
    private val owner: LifecycleOwner,
    private val flow: Flow<Unit>,
    private val activity: TvApiDetailsActivity,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // A lazy child of scope is created but stays idle until started, and is still cancelled
        // with scope.
        val job = scope.launch(context = EmptyCoroutineContext, start = CoroutineStart.LAZY) {
            flow.collect { activity.detailsAdapter.refresh() }
        }

        // Collection only begins once the owner has reached the resumed state.
        owner.withResumed {
            // If the owner is destroyed before resuming, withResumed throws instead of running
            // this block.
            job.start()
        }
    }
}
