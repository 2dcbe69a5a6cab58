package app.norvator.tv.norvator.tvapi.details

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

// Collects the flow in a lazy job that is only started once the owner is resumed.
internal suspend fun <T> CoroutineScope.lifecycleRepeatCoroutine(
    owner: LifecycleOwner,
    flow: Flow<T>,
    activity: TvApiDetailsActivity,
    block: suspend TvApiDetailsActivity.(T) -> Unit
) {
    val collectSetupJob = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
        flow.collect { activity.block(it) }
    }
    // withResumed takes a non-suspending block, so it only starts the job; collection then keeps
    // running through later pauses.
    owner.withResumed<Unit> { collectSetupJob.start() }
}
