package app.norvator.tv.norvator.player.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Launches a lazy job in this scope that passes every value of [flow] to the player control view,
 * and starts it once [owner] is at least resumed.
 *
 * If the lifecycle is already resumed and no dispatch to the main thread is needed, the job starts immediately.
 * Otherwise this suspends until [owner] reaches the resumed state, then the job starts.
 *
 * If [owner] is destroyed before it resumes, a LifecycleDestroyedException is thrown.
 */
internal suspend fun CoroutineScope.startControlsCollection(owner: LifecycleOwner, flow: Flow<Boolean>, activity: PlayerActivity) {
    // Lazy, so no value reaches the control view before the owner has resumed.
    val job = launch(start = CoroutineStart.LAZY) {
        flow.collect {
            activity.playerControlView.setControlsVisible(it)
        }
    }
    // Starting happens once: a later pause does not stop collection, only cancelling this scope
    // does.
    owner.withResumed { job.start() }
}
