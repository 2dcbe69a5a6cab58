/*
 * Starts collecting the loading-flag flow only once the lifecycle owner is at least RESUMED. The
 * collector runs as a lazy child of the receiver scope and starts either at once or through
 * StartLoadingJobAction.
 */
package app.norvator.tv.norvator.tvapi.details

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleDestroyedException
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStateAtLeast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

internal suspend fun CoroutineScope.resumedLoadingLaunchCoroutine(
    lifecycleOwner: LifecycleOwner,
    flow: Flow<Boolean>,
    activity: TvApiDetailsActivity
) {
    // LAZY keeps the child from touching the flow until start() is called.
    val launched = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
        CollectLoadingFlowCoroutine(flow, activity)
    }
    val lifecycle = lifecycleOwner.lifecycle
    val state = Lifecycle.State.RESUMED
    val main = Dispatchers.Main
    val dispatchNeeded = main.immediate.isDispatchNeeded(kotlin.coroutines.coroutineContext)
    // Start at once when already resumed on the main thread, otherwise wait for RESUMED
    if (!dispatchNeeded) {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            // A destroyed lifecycle can never reach RESUMED, so this fails at once instead of
            // waiting.
            throw LifecycleDestroyedException()
        }
        if (lifecycle.currentState >= state) {
            launched.start()
            return
        }
    }
    // Covers a caller off the main thread or a state below RESUMED: suspends until RESUMED, then
    // starts the job.
    lifecycle.withStateAtLeast(state, StartLoadingJobAction(launched))
}
