/*
 * Wraps a StateFlow together with a Job: value reads and collection go to the wrapped flow, while
 * fusion requests from operators such as buffer or flowOn go to StateFlowFactory.fuse with this
 * wrapper.
 */
package flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.internal.FusibleFlow
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

private class JobBoundStateFlow<T>(flow: StateFlow<T>, private val job: Job) : StateFlow<T> by flow, JobOwner<T>,
    FusibleFlow<T> {
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
        return StateFlowFactory.fuse(this, context, capacity, onBufferOverflow)
    }
}
