/*
 * Feeds each incoming pair of asset id and stop marker to the view model's user stop-marker
 * lookup. It then sets the view model's cast-marker flag from that same pair.
 */
package app.norvator.tv.norvator.tvapi.details

import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import kotlinx.coroutines.flow.FlowCollector

class AssetStopMarkerCollector(private val activity: TvApiDetailsActivity) : FlowCollector<Pair<String?, ShortStopMarker?>?> {

	override suspend fun emit(value: Pair<String?, ShortStopMarker?>?) {
		// The current asset is read before getUserStopMarkers runs, so the id compared below is
		// the one held when this value arrived.
		val currentAsset = activity.viewModel.currentShortAsset
		activity.viewModel.getUserStopMarkers(value)
		val detailsViewModel = activity.viewModel
		val second = value?.second
		// A cast marker exists for an unfinished stop marker of the selected or the current asset
		val castStopMarkerExists = if (value != null && second != null && !second.finished) {
			value.first == activity.selectedAsset?.id ||
				value.first == currentAsset?.id
		} else {
			// A null pair, a null marker or a finished marker clears the flag; for example ("a1",
			// finished marker) sets false even when a1 is selected.
			false
		}
		detailsViewModel.setCastMarkerExists(castStopMarkerExists)
	}
}
