/*
 * Reads, writes and deletes playback stop markers through the stop-marker REST API obtained from
 * ApiProviders, wrapping every request in ApiResultMapper's safeCall so callers receive a Result.
 * The three write paths emit Unit on markersEvent once their request has returned, so collectors
 * can reload markers; the two read paths never emit. The featureLevel given at construction
 * decides whether updateStopMarker uses the single-marker call or the batch update call.
 */
package app.devices.repository

import app.api.ApiProviders
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.isSeriesAsset
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerUpdate
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerUpdateResponse
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerWithId
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers
import kotlinx.coroutines.flow.MutableSharedFlow

class StopMarkerRepository(
    private val webRequest: ApiProviders,
    private val featureLevel: Int,
    private val markersEvent: MutableSharedFlow<Unit>,
) : StopMarkerApi {

    override suspend fun setStopMarker(
        assetId: String,
        stopMarker: ShortStopMarker
    ): app.norvator.tv.norvator.model.tvapi.Result<ShortStopMarker> {
        return ApiResultMapper.instance.safeCall {
            // The event fires only after the request returns; if the call throws, the also block
            // is never reached and nothing is emitted.
            webRequest.getTvApiStopMarkersRestApi().updateStopMarker(assetId, stopMarker).also {
                markersEvent.emit(Unit)
            }
        }
    }

    override suspend fun getUserStopMarkers(): app.norvator.tv.norvator.model.tvapi.Result<UserStopMarkers> {
        return ApiResultMapper.instance.safeCall {
            webRequest.getTvApiStopMarkersRestApi().getStopMarkers()
        }
    }

    override suspend fun getStopMarker(id: String): app.norvator.tv.norvator.model.tvapi.Result<ShortStopMarker?> {
        return ApiResultMapper.instance.safeCall {
            webRequest.getTvApiStopMarkersRestApi().getStopMarker(id)
        }
    }

    override suspend fun removeStopMarkers(assetsToBeRemoved: List<ShortAsset>): app.norvator.tv.norvator.model.tvapi.Result<StopMarkerUpdateResponse> {
        return ApiResultMapper.instance.safeCall {
            // Example: assets [A non-series, S series] give delete=[A] and deleteEpisodes=[S]; an
            // empty list still sends an update with two empty lists and emits.
            val assetIds = assetsToBeRemoved.filter { !it.isSeriesAsset() }.map(ShortAsset::id)
            val seriesIds = assetsToBeRemoved.filter { it.isSeriesAsset() }.map(ShortAsset::id)
            StopMarkerUpdate(
                delete = assetIds,
                deleteEpisodes = seriesIds,
            )
                .let {
                    webRequest.getTvApiStopMarkersRestApi().updateStopMarkers(it)
                }
                .also {
                    markersEvent.emit(Unit)
                }
        }
    }

    override suspend fun updateStopMarker(
        assetId: String,
        stopMarker: ShortStopMarker
    ): app.norvator.tv.norvator.model.tvapi.Result<ShortStopMarker?> {
        return ApiResultMapper.instance.safeCall {
            // from feature level 1 on, the marker is created through the batch update call
            val created = if(featureLevel >= 1){
                val stopMarkerWithId = StopMarkerWithId(assetId, stopMarker)
                val stopMarkerUpdate = StopMarkerUpdate(create = stopMarkerWithId)
                webRequest
                    .getTvApiStopMarkersRestApi()
                    .updateStopMarkers(stopMarkerUpdate)
                    .markers?.firstOrNull { it.id == assetId }?.marker
            } else {
                webRequest.getTvApiStopMarkersRestApi().updateStopMarker(assetId, stopMarker)
            }
            // Emits after either branch, even when created is null.
            markersEvent.emit(Unit)
            created
        }
    }
}
