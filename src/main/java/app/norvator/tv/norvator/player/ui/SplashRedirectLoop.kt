/*
 * Defers the splash redirect until the lifecycle owner is resumed. A lazily started job wraps
 * SplashFlowCollector, and ResumeStartTask starts it inside withResumed. After that, every
 * emission of the flow closes the player and opens the splash screen, until the scope is
 * cancelled.
 */
package app.norvator.tv.norvator.player.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class SplashRedirectLoop(
    private val owner: LifecycleOwner,
    private val flow: Flow<Unit>,
    private val activity: PlayerActivity
    ) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // Lazy start keeps collection from running before withResumed has reached the resumed
        // state and called ResumeStartTask.
        val job = coroutineScope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            SplashFlowCollector(flow, activity).collect()
        }
        // Collection only starts once the owner has reached the resumed state
        owner.withResumed(ResumeStartTask(job))
    }
}
