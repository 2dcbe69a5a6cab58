/*
 * Runs TVApiMainActivity.BadgeFlowLambda over an Int flow in a lazy job, and starts that job only
 * once the owner's lifecycle is at least RESUMED, the same way ActivityStartLauncher does for its
 * Unit flow.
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
 * Launches a lazy [BadgeFlowLambda] coroutine and starts it once [owner] reaches `Lifecycle.State.RESUMED`.
 */
class ActivityStateLauncher(
    private val owner: LifecycleOwner,
    private val flowSource: Flow<Int>,
    private val activity: TVApiMainActivity,
) {
    suspend fun launch(scope: CoroutineScope) {
        val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            // The lambda receives the launched coroutine's own scope as its argument.
            TVApiMainActivity.BadgeFlowLambda(flowSource, activity)(this)
        }
        val lifecycle = owner.lifecycle
        val state = Lifecycle.State.RESUMED
        val kotlinCoroutineDispatcher = Dispatchers.Main.immediate
        // Off the main thread, withStateAtLeast suspends this call until RESUMED and then runs
        // JobStartCallback; if the lifecycle is destroyed first it throws and the job is never
        // started.
        if (kotlinCoroutineDispatcher.isDispatchNeeded(coroutineContext)) {
            lifecycle.withStateAtLeast(state, JobStartCallback(job))
        } else {
            // On the main thread, a destroyed lifecycle fails at once with the exception that
            // withStateAtLeast would raise.
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                throw LifecycleDestroyedException()
            }
            if (lifecycle.currentState.compareTo(state) >= 0) {
                job.start()
            } else {
                // Below RESUMED, for example at STARTED, the call suspends until the lifecycle
                // moves up and then starts the job.
                lifecycle.withStateAtLeast(state, JobStartCallback(job))
            }
        }
    }
}
