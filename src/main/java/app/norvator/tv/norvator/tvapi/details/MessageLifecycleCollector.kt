/*
 * Reports message events as a lazy child job of the given scope. The job is started by
 * MessageStartRunnable from inside withResumed, so collection begins only once the owner is
 * resumed. Cancelling the scope stops it.
 */
package app.norvator.tv.norvator.tvapi.details

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.common.AppMessageEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

internal class MessageLifecycleCollector(
    private val owner: LifecycleOwner,
    private val flow: Flow<AppMessageEvent>,
    private val activity: TvApiDetailsActivity,
) {
    suspend fun collect(scope: CoroutineScope) {
        // LAZY defers collection; the job does nothing until start() is called.
        val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            MessageFlowCollector(flow, activity).collect()
        }
        // The lazy collection starts once the owner is at least resumed.
        owner.withResumed(MessageStartRunnable(job))
    }
}
