package app.norvator.tv.norvator.tvapi.details

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

// Collects the current asset in a lazy job that is only started once the owner is resumed.
internal suspend fun CoroutineScope.currentAssetRepeatCoroutine(
    owner: LifecycleOwner,
    flow: Flow<CurrentAssetInfo?>,
    activity: TvApiDetailsActivity
) {
    // The job is a child of this scope, so cancelling the scope stops collection.
    val collectSetupJob = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
        flow.collect(CurrentAssetEmitter(activity))
    }
    // withResumed cannot suspend, so it only starts the job; collection keeps running through
    // later pauses.
    owner.withResumed(CurrentAssetStartAction(collectSetupJob))
}
