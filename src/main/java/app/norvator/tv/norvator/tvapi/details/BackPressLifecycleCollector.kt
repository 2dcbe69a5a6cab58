/*
 * Runs back-press collection as a lazy child job of the given scope. A callback starts that job
 * once the owner reaches the resumed state. Because the job belongs to the scope, cancelling the
 * scope stops the collection.
 */
package app.norvator.tv.norvator.tvapi.details

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

internal class BackPressLifecycleCollector(
    private val owner: LifecycleOwner,
    private val flow: Flow<Unit>,
    private val activity: TvApiDetailsActivity,
) {
    suspend fun collect(scope: CoroutineScope) {
        // LAZY keeps the job idle until start() is called; otherwise collection would begin
        // immediately.
        val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            BackPressFlowCollector(flow, activity).collect()
        }
        // The lazy collection starts once the owner is at least resumed.
        owner.withResumed(BackPressStartRunnable(job))
    }
}
