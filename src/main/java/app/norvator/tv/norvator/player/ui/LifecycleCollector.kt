/*
 * Starts collecting the authentication flow only once the lifecycle owner is resumed. Invoke
 * launches a lazy job that runs AuthFlowCollector, then passes an EnterStartTask to withResumed,
 * which starts that job. After it starts, collection keeps running in the given scope whatever the
 * lifecycle does later.
 */
package app.norvator.tv.norvator.player.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class LifecycleCollector(
    private val owner: LifecycleOwner,
    private val flow: Flow<AuthenticationApi>,
    private val activity: PlayerActivity
    ) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // The lazy start makes launch return at once without running anything, so the collector
        // cannot react before EnterStartTask calls start.
        val job = coroutineScope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            AuthFlowCollector(flow, activity).collect()
        }
        // Collection only starts once the owner has reached the resumed state
        owner.withResumed(EnterStartTask(job))
    }
}
