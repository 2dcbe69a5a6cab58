/*
 * Adapts the nullable model state flow into a flow of present models by wrapping each downstream
 * collector, so first() on it waits until a model has been set.
 */
package app.consent

import app.norvator.tv.norvator.model.tvapi.response.MergedProvisionModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the non-null values of the upstream flow
class ProvisionFlowMapper(private val upstream: Flow<MergedProvisionModel?>) : Flow<MergedProvisionModel> {

    override suspend fun collect(collector: FlowCollector<MergedProvisionModel>) {
        upstream.collect(ProvisionFlowCollector(collector))
    }

    private class ProvisionFlowCollector(private val downstream: FlowCollector<MergedProvisionModel>): FlowCollector<MergedProvisionModel?> {

        /**
         * A null value is dropped by returning Unit, which leaves collection running.
         */
        override suspend fun emit(value: MergedProvisionModel?) = value?.let { downstream.emit(it) } ?: Unit
    }
}
