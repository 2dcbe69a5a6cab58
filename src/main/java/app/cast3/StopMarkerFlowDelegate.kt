package app.cast3

import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import flow.MutableFlow

/**
 * Every flow member is delegated to the wrapped flow.
 */
class StopMarkerFlowDelegate(flow: MutableFlow<Pair<String, ShortStopMarker>>) :
    MutableFlow<Pair<String, ShortStopMarker>> by flow
