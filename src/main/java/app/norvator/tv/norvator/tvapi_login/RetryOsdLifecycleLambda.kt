/*
 * Shows a retry dialog with the message and retry action of each item the flow emits, once the
 * owner is resumed.
 */
package app.norvator.tv.norvator.tvapi_login

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.common.RetryOSDData
import app.cache.DialogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

suspend fun CoroutineScope.flowCollectToShowRetryOsdDialog(
    owner: LifecycleOwner,
    flow: Flow<RetryOSDData>,
    activity: TvApiLoginActivity
) {
    val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
        // Each emitted item shows a dialog, so the same data emitted twice shows it twice.
        flow.collect { it: RetryOSDData ->
            DialogHelper.showRetryDialog(activity, it.message, it.retryAction)
        }
    }

    // The collecting job only starts once the owner has reached the resumed state
    owner.withResumed { job.start() }

}
