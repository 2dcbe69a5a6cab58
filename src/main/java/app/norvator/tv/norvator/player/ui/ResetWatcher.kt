/*
 * On each emission of the flow, stops playback and shows the user-blocked dialog. Collection runs
 * in a job launched unstarted in the caller's scope and started only when the owner is resumed.
 */
package app.norvator.tv.norvator.player.ui

import app.cache.DialogHelper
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
class ResetWatcher(private val owner: LifecycleOwner, private val flow: Flow<Unit>, private val activity: PlayerActivity){
    
    suspend operator fun CoroutineScope.invoke() {
        val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            flow.collect {
        // Playback stops before the dialog appears, and logout runs only from the dialog's
        // callback, not right away.
        activity.playerController.stopPlayback()
        DialogHelper.showUserBlockedDialog(
                activity
        ) { activity.playerViewModel.logout() }
            }
        }
        owner.withResumed<Unit> {
            job.start()
        }
    }
}
