/*
 * Sends analytics for the asset on a details page. It fills unset feed and position preferences
 * from its constructor values and awaits the current asset, using the current episode for series.
 * It then reports event parameters, followed by an asset action with favourite status.
 */
package app.norvator.tv.norvator.tvapi.details

import app.amplitude.UserPreferences
import analytics.truncateEventName
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.ShortAssetWithChannel
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.data
import app.cast2.CastState
import app.deeplink.awaitValue
import app.extensions.pairsToMap

internal class AssetInfoLambda(private val userPreferences: UserPreferences?, private val viewModel: DetailsViewModel, private val pageId: String, private val accessToken: String, private val language: String, private val operatorId: String, private val isPlayer: Boolean) {
    suspend operator fun invoke() {
        // Each preference is only written while still null, so earlier values win.
        userPreferences?.amplitudeFeedId = userPreferences.amplitudeFeedId ?: accessToken
        userPreferences?.amplitudeFeedPos = userPreferences.amplitudeFeedPos ?: language
        userPreferences?.amplitudeContentPos = userPreferences.amplitudeContentPos ?: operatorId
        // In the player, previousPage always becomes "player".
        userPreferences?.previousPage = if (isPlayer) "player" else userPreferences.previousPage ?: pageId
        // No events are sent when the awaited result is null or a failure.
        val currentAsset = viewModel.mutableCurrentAsset.awaitValue()?.getOrNull()?.asset ?: return
        // A series without an episode falls back to itself.
        val asset = (if (currentAsset.type.isSeries) viewModel.episode.awaitValue() else currentAsset) ?: currentAsset
        val contentOwner = when (asset) {
            is ShortAssetWithChannel -> asset.channelTitle
            is ShortVod -> asset.owner
            is ShortSeriesVod -> asset.owner
            else -> null
        }
        // casting is "true" only in STATE_CASTING; feed_id joins the page id and access token
        // before truncation.
        viewModel.analyticsTracker.eventParams(params = pairsToMap("asset_title" to "${asset.type.type}, ${asset.title}", "page_id" to pageId, "casting" to (viewModel.castState.value == CastState.STATE_CASTING).toString(), "content_owner" to contentOwner, "series_title" to when {
                    currentAsset.type.isSeries -> currentAsset.title
                    else -> null
                }, "feed_id" to truncateEventName(eventName = "$pageId, $accessToken"), "feed_pos" to language, "asset_pos" to operatorId))
        // A null favourites list counts as not favourite.
        viewModel.analytics.eventAssetAction(shortAsset = currentAsset, isFavourite = viewModel.favouritesManager.fetchFavourites().data.orEmpty().contains(element = currentAsset.id), amplitudeParamsInterface = userPreferences, eventAsset = asset, isFromSearch = ComponentType.SEARCH.toString().lowercase() == pageId)
    }
}
