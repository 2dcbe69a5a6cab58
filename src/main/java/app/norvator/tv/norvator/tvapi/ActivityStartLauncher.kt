/*
 * Starts collecting a Unit flow through FlowCollectCoroutine only once the owner's lifecycle is at
 * least RESUMED. The collector runs in a lazy job in the caller's scope, and a JobStartCallback
 * starts that job when the state is reached.
 */
package app.norvator.tv.norvator.tvapi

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
import kotlin.coroutines.coroutineContext

/**
 * Launches [flowSource] collection when the activity reaches `Lifecycle.State.RESUMED`.
 */
class ActivityStartLauncher(
    private val owner: LifecycleOwner,
    private val flowSource: Flow<Unit>,
    private val activity: TVApiMainActivity,
) {
    suspend fun launch(scope: CoroutineScope) {
        // LAZY keeps the collector from running until start() is called, so nothing is collected
        // before RESUMED.
        val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            FlowCollectCoroutine(flowSource, activity).run()
        }
        val lifecycle = owner.lifecycle
        val state = Lifecycle.State.RESUMED
        val kotlinCoroutineDispatcher = Dispatchers.Main.immediate
        // Immediate main dispatch is not needed when the caller is already on the main thread;
        // only there is the lifecycle state read directly.
        if (kotlinCoroutineDispatcher.isDispatchNeeded(coroutineContext)) {
            lifecycle.withStateAtLeast(state, JobStartCallback(job))
        } else {
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                throw LifecycleDestroyedException()
            }
            // RESUMED is the highest state, so this holds only while the lifecycle is exactly
            // RESUMED.
            if (lifecycle.currentState.compareTo(state) >= 0) {
                job.start()
            } else {
                lifecycle.withStateAtLeast(state, JobStartCallback(job))
            }
        }
    }
}
