/*
 * Declares the suspend operations for stop markers, which are looked up per asset id or across all
 * of the user's assets. Every call returns a Result whose payload may be null.
 */
package app.devices.repository

import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerUpdateResponse
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers

interface StopMarkerApi {
    suspend fun setStopMarker(assetId: String, stopMaker: ShortStopMarker): Result<ShortStopMarker?>
    suspend fun getUserStopMarkers(): Result<UserStopMarkers?>
    suspend fun getStopMarker(assetId: String): Result<ShortStopMarker?>
    /**
     * Removal takes ShortAsset objects rather than ids and answers with a StopMarkerUpdateResponse
     * instead of a marker.
     */
    suspend fun removeStopMarkers(assetsToBeRemoved: List<ShortAsset>): Result<StopMarkerUpdateResponse?>
    /**
     * Has the same signature as setStopMarker, so only the name tells the two calls apart.
     */
    suspend fun updateStopMarker(assetId: String, stopMaker: ShortStopMarker): Result<ShortStopMarker?>
}
