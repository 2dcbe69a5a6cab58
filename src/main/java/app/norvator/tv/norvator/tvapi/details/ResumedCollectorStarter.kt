/*
 * Defers handing a flow to the activity's assetStateCollectBlock until the lifecycle owner is
 * resumed. It does so through a lazily started coroutine in the caller's scope.
 */
package app.norvator.tv.norvator.tvapi.details

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Prepares a lazy collection of [flow] and starts it once [owner] is resumed.
 */
class ResumedCollectorStarter<T>(
    private val owner: LifecycleOwner,
    private val flow: Flow<T>,
    private val tvApiDetailsActivity: TvApiDetailsActivity,
) {
    suspend fun start(scopeOwner: CoroutineScope) {
        val job = scopeOwner.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            // Generic erasure lets this cast always pass, so callers must supply a flow of
            // EnabledState?; any other element type fails only when the block uses an element.
            @Suppress("UNCHECKED_CAST")
            tvApiDetailsActivity.assetStateCollectBlock(flow as Flow<DetailsViewModel.EnabledState?>)
        }
        owner.withResumed { job.start() }
    }
}
