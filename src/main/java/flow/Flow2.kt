package flow

import app.coroutine.job.InternalFlowApi
import kotlin.SubclassOptInRequired

/**
 * Implementing this interface needs an opt-in to InternalFlowApi.
 */
@SubclassOptInRequired(InternalFlowApi::class)
public interface Flow2<out T> : Flow3<T> {

    /**
     * Collects the values of this flow into [collector]; never returns normally.
     */
    override suspend fun collect(collector: FlowCollector<T>): Nothing
}
