package app.norvator.tv.norvator.player.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Launches a lazy job in this scope that collects [flow] and starts it once [owner] is at least resumed.
 *
 * If the lifecycle is already resumed and no dispatch to the main thread is needed, the job starts immediately.
 * Otherwise this suspends until [owner] reaches the resumed state, then the job starts.
 *
 * If [owner] is destroyed before it resumes, a LifecycleDestroyedException is thrown.
 */
internal suspend fun CoroutineScope.startCollectionWhenResumed(owner: LifecycleOwner, flow: Flow<*>, activity: PlayerActivity) {
    // withResumed only takes a non-suspending block, so the collecting job is created here,
    // unstarted, and is cancelled along with this scope.
    val job = launch(start = CoroutineStart.LAZY) {
        // Values are discarded; only the flow's own side effects matter.
        flow.collect()
    }
    owner.withResumed { job.start() }
}
