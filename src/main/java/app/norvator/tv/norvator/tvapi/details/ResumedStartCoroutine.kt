/*
 * Starts handling download events only once the lifecycle owner is at least RESUMED. A lazy child
 * of the receiver scope runs the download collection and is started directly or through
 * StartDownloadJobAction.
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
import tv.norvator.download_to_go.exoplayer.model.DownloadEventData

internal suspend fun CoroutineScope.resumedStartCoroutine(
    lifecycleOwner: LifecycleOwner,
    flow: Flow<DownloadEventData>,
    activity: TvApiDetailsActivity
) {
    val launched = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
        // Builds a CollectDownloadFlowAction and invokes it with the new coroutine's own scope as
        // argument.
        CollectDownloadFlowAction(flow, activity)(this)
    }
    val lifecycle = lifecycleOwner.lifecycle
    val state = Lifecycle.State.RESUMED
    val main = Dispatchers.Main
    val dispatchNeeded = main.immediate.isDispatchNeeded(kotlin.coroutines.coroutineContext)
    // Start at once when already resumed on the main thread, otherwise wait for RESUMED
    if (!dispatchNeeded) {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            // A destroyed lifecycle cannot become RESUMED, so this throws instead of suspending
            // forever.
            throw LifecycleDestroyedException()
        }
        if (lifecycle.currentState >= state) {
            launched.start()
            return
        }
    }
    // Used off the main thread or below RESUMED: suspends until RESUMED, then starts the job.
    lifecycle.withStateAtLeast(state, StartDownloadJobAction(launched))
}
