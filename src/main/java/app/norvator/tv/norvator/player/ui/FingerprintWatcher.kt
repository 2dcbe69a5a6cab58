/*
 * Binds each overlay model emitted by the flow to the activity's fingerprint overlay helper.
 * Collection runs in a job created unstarted in the caller's scope and started once the owner is
 * resumed.
 */
package app.norvator.tv.norvator.player.ui

import app.norvator.tv.norvator.model.fingerprint.FingerprintOverlayModel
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
class FingerprintWatcher(private val owner: LifecycleOwner, private val flow: Flow<FingerprintOverlayModel>, private val activity: PlayerActivity) {
    suspend operator fun CoroutineScope.invoke() {
        val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            flow.collect {
                // The helper may be null, and emissions that arrive while it is null are dropped
                // rather than held for later.
                activity.fingerprintOverlayViewHelper?.bind(it)
            }
        }
        owner.withResumed<Unit> {
            job.start()
        }
    }
}
