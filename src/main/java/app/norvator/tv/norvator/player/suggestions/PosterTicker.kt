/*
 * On each tick, advances the view's poster index through 0, 1, 2 and shows that asset's images if
 * present.
 */
package app.norvator.tv.norvator.player.suggestions

import kotlinx.coroutines.flow.FlowCollector

internal class PosterTicker(private val view: SuggestionsView) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        view.lastPosterIndex = (view.lastPosterIndex + 1) % 3
        view.currentAssetList?.getOrNull(view.lastPosterIndex)?.images?.let {
            view.updatePoster(it)
        }
    }
}
