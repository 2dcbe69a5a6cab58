package app.norvator.tv.norvator.tvapi.details

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

// Collects the details rows in a lazy job that is only started once the owner is resumed.
internal suspend fun CoroutineScope.detailsRowRepeatCoroutine(
    owner: LifecycleOwner,
    flow: Flow<DetailsAssetRow>,
    activity: TvApiDetailsActivity
) {
    // The job is cancelled together with this scope, even if it never started.
    val collectSetupJob = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
        flow.collect(DetailsRowEmitter(activity))
    }
    // Suspends until the owner is resumed, then starts collection; pausing afterwards does not
    // stop it.
    owner.withResumed(DetailsRowStartAction(collectSetupJob))
}
