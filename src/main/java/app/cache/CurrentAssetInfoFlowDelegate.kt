package app.cache

import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A class implementing the [MutableSharedFlow] interface that delegates the calls to a [flow]
 * @param flow The [MutableSharedFlow] instance to be delegated to.
 */
class CurrentAssetInfoFlowDelegate(flow: MutableSharedFlow<CurrentAssetInfo>) : MutableSharedFlow<CurrentAssetInfo> by flow
