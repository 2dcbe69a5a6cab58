/*
 * A Job that can be told its parent was cancelled; ChildHandleNode calls parentCancelled with its
 * job() when invoked.
 */
package app.coroutine.job

import kotlin.DeprecationLevel
import kotlinx.coroutines.Job
import kotlinx.coroutines.ParentJob
import kotlinx.coroutines.InternalCoroutinesApi

@Deprecated(level = DeprecationLevel.ERROR, message = "This is internal API and may be removed in the future releases")
@OptIn(InternalCoroutinesApi::class)
internal interface ChildJob : Job {
    fun parentCancelled(parentJob: ParentJob)
}
