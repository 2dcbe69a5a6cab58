package app.norvator.tv.norvator.player.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.cast4.restartPlayer

/**
 * Launches a lazy job in this scope that restarts the player on every value of [flow],
 * and starts it once [owner] is at least resumed.
 */
internal suspend fun CoroutineScope.collectPlayerRestarts(owner: LifecycleOwner, flow: Flow<Unit>, activity: PlayerActivity) {
    val job = launch(start = CoroutineStart.LAZY) {
        flow.collect {
            // With no player the value is skipped and collection continues.
            activity.playerController.player?.restartPlayer()
        }
    }
    // Restarts begin only after the owner resumes; a later pause does not stop them.
    owner.withResumed { job.start() }
}
