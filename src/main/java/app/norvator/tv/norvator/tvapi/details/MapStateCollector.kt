/*
 * Pushes each emitted map state into the activity's map view.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.flow.FlowCollector
import java.util.HashMap

class MapStateCollector(
    private val activity: TvApiDetailsActivity
) : FlowCollector<Map<String, String>> {
    override suspend fun emit(mapState: Map<String, String>) {
        // A new HashMap copy is handed over, so the view never holds the emitted map itself.
        TvApiDetailsActivity.getMapView((activity)).setMap(HashMap(mapState))
    }
}
