package flow

import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlin.SubclassOptInRequired
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Implementing this interface needs an opt-in to ExperimentalForInheritanceCoroutinesApi.
 */
@SubclassOptInRequired(ExperimentalForInheritanceCoroutinesApi::class)
public interface Flow2<out T> : Flow<T> {

    /**
     * Collects the values of this flow into [collector]; never returns normally.
     */
    override suspend fun collect(collector: FlowCollector<T>): Nothing
}
