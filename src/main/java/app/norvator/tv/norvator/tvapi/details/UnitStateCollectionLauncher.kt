/*
 * Collects a unit flow and refreshes the details adapter on each emission, starting that
 * collection only after the lifecycle owner reaches the resumed state.
 */
package app.norvator.tv.norvator.tvapi.details

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class UnitStateCollectionLauncher(
    private val owner: LifecycleOwner,
    private val flow: Flow<Unit>,
    private val activity: TvApiDetailsActivity,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // With LAZY start, the coroutine belongs to scope but does no work until start is called.
        val job = scope.launch(context = EmptyCoroutineContext, start = CoroutineStart.LAZY) {
            flow.collect { activity.detailsAdapter.refresh() }
        }

        // Collection only begins once the owner has reached the resumed state.
        owner.withResumed {
            // A destroyed owner makes withResumed throw, so the job is never started.
            job.start()
        }
    }
}
