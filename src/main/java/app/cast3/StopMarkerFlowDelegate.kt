/*
 * Exposes the given MutableSharedFlow under its own type, forwarding every member to it.
 */
package app.cast3

import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import kotlinx.coroutines.flow.MutableSharedFlow

class StopMarkerFlowDelegate(flow: MutableSharedFlow<Pair<String, ShortStopMarker>>) :
    MutableSharedFlow<Pair<String, ShortStopMarker>> by flow
