/*
 * Shows a blackout dialog on the player activity for each non-null interval emitted by the flow.
 * Invoking the watcher in a coroutine scope creates the collecting job unstarted and starts it
 * once the owner is resumed.
 */
package app.norvator.tv.norvator.player.ui

import app.norvator.tv.norvator.model.player.BlackoutInterval
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Collects [flow] in a lazily started job that is started once
 * [owner] is resumed.
 */
class BlackoutWatcher (private val owner: LifecycleOwner, private val flow: Flow<BlackoutInterval?>, private val activity: PlayerActivity){
    
    suspend operator fun CoroutineScope.invoke() {
        val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            flow.collect {
                // Null emissions are skipped, so no dialog appears for them.
                if (it != null) {
                    activity.showBlackoutDialog(it)
                }
            }
        }
        owner.withResumed<Unit> {
            job.start()
        }
    }
}
