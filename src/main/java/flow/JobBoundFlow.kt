/*
 * Wraps a Flow2 together with a Job: every Flow2 call goes to the wrapped flow, while fusion
 * requests from operators such as buffer or flowOn go to FlowFactory.fuse with this wrapper.
 */
package flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.internal.FusibleFlow
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

private class JobBoundFlow<T>(flow: Flow2<T>, private val job: Job) : Flow2<T> by flow, JobOwner<T>,
    FusibleFlow<T> {
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
        return FlowFactory.fuse(this, context, capacity, onBufferOverflow)
    }
}
