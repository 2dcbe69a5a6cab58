package flow

import app.coroutine.channels.BufferOverflow
import flow.internal.FusibleFlow
import app.coroutine.job.Job
import kotlin.coroutines.CoroutineContext

/**
 * All StateFlow members go to flow, but fuse hands this wrapper, not flow, to StateFlowFactory.
 */
private class JobBoundStateFlow<T>(flow: StateFlow<T>, private val job: Job) : StateFlow<T> by flow, JobOwner<T>,
    FusibleFlow<T> {
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow3<T> {
        return StateFlowFactory.fuse(this, context, capacity, onBufferOverflow)
    }
}
