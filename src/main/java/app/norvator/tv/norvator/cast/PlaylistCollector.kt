/*
 * Passes each emitted media track list, null included, unchanged to the view's
 * mediaTracksObserver.
 */
package app.norvator.tv.norvator.cast

import kotlinx.coroutines.flow.FlowCollector
import app.media.tracks2.ShortMediaTrack
import java.util.ArrayList

internal class PlaylistCollector(private val view: CastView) : FlowCollector<ArrayList<ShortMediaTrack>?> {

    override suspend fun emit(value: ArrayList<ShortMediaTrack>?) {
        view.mediaTracksObserver(value)
    }
}
