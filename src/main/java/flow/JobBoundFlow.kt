package flow

import app.coroutine.channels.BufferOverflow
import flow.internal.FusibleFlow
import app.coroutine.job.Job
import kotlin.coroutines.CoroutineContext

/**
 * All Flow2 members go to flow, but fuse hands this wrapper, not flow, to FlowFactory.
 */
private class JobBoundFlow<T>(flow: Flow2<T>, private val job: Job) : Flow2<T> by flow, JobOwner<T>,
    FusibleFlow<T> {
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow3<T> {
        return FlowFactory.fuse(this, context, capacity, onBufferOverflow)
    }
}
