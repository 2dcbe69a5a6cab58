/*
 * Builds flows: a replaying Unit event flow that keeps only the newest event, a
 * CurrentAssetInfoFlowDelegate over a plain shared flow, and read-only views.
 */
package app.util

import app.cache.CurrentAssetInfoFlowDelegate
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class FlowFactory {

    fun createEventFlow() = MutableSharedFlow<Unit>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun createBuffer() = CurrentAssetInfoFlowDelegate(MutableSharedFlow())

    fun asReadOnly(flow: MutableSharedFlow<Unit>): Flow<Unit> = flow
}
