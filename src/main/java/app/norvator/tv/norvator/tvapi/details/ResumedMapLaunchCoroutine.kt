/*
 * Starts collecting the map-state flow only once the lifecycle owner is at least RESUMED. The
 * collector is a lazy child of the receiver scope, started directly or by StartMapJobAction.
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

internal suspend fun CoroutineScope.resumedMapLaunchCoroutine(
    lifecycleOwner: LifecycleOwner,
    flow: Flow<Map<String, String>>,
    activity: TvApiDetailsActivity
) {
    // Lazy start means the flow is not collected until start() runs.
    val launched = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
        CollectMapFlowCoroutine(flow, activity)
    }
    val lifecycle = lifecycleOwner.lifecycle
    val state = Lifecycle.State.RESUMED
    val main = Dispatchers.Main
    val dispatchNeeded = main.immediate.isDispatchNeeded(kotlin.coroutines.coroutineContext)
    // Start at once when already resumed on the main thread, otherwise wait for RESUMED
    if (!dispatchNeeded) {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            // DESTROYED is final and never rises to RESUMED, so waiting would be pointless and
            // this throws.
            throw LifecycleDestroyedException()
        }
        if (lifecycle.currentState >= state) {
            launched.start()
            return
        }
    }
    // Reached off the main thread or below RESUMED; suspends until that state, then starts the
    // collector.
    lifecycle.withStateAtLeast(state, StartMapJobAction(launched))
}
