/*
 * For each emitted track, or null, updates the view's track selection first, then calls its
 * track-changed handler.
 */
package app.norvator.tv.norvator.cast

import kotlinx.coroutines.flow.FlowCollector
import app.media.tracks2.ShortMediaTrack

internal class StreamCollector(private val view: CastView) : FlowCollector<ShortMediaTrack?> {

    override suspend fun emit(value: ShortMediaTrack?) {
        view.trackTrackSelection(value)
        view.onTrackChanged(value)
    }
}
