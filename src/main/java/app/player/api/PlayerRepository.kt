/*
 * Turns PlayerApi and GeolocationApi calls into Result values for the player. Every public method
 * runs its network call inside ApiResultMapper.instance.safeCall, which receives either the raw
 * response or a mapper's domain model, so thrown errors are handled there rather than by callers.
 * Most methods pass their arguments straight through, while getNextAssets also reads a query name
 * from AppPreferences.
 */
package app.player.api

import api.GeolocationApi
import app.cache.CoalescingSuspendCall
import app.config.AppPreferences
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.Favourites
import app.norvator.tv.norvator.model.oro_geo_check.GeolocationMapper
import app.norvator.tv.norvator.model.oro_geo_check.RoamingCheckResult
import app.norvator.tv.norvator.model.player.Blackout
import app.norvator.tv.norvator.model.player.RefreshDRM
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.requests.RefreshDRMRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.mapper.AssetsMapper
import app.norvator.tv.norvator.model.tvapi.mapper.BingeWatchInfoMapper
import app.norvator.tv.norvator.model.tvapi.mapper.BlackoutsMapper
import app.norvator.tv.norvator.model.tvapi.mapper.EpgScheduleResponseMapper
import app.norvator.tv.norvator.model.tvapi.mapper.RefreshDrmMapper
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.norvator.tv.norvator.model.tvapi.toDeletableType

class PlayerRepository(
    private val playerApi: PlayerApi,
    private val sharedPrefs: AppPreferences,
    private val roamingCheckApi: GeolocationApi
) {

    private val favouritesGetter = CoalescingSuspendCall<Favourites>({
        playerApi.getFavourites()
    })

    /**
     * This is the only call here that hands its response to safeCall without passing it through a
     * mapper.
     */
    suspend fun getMediaUrl(assetId: String, request: MediaParametersRequest): Result<MediaUrl> = ApiResultMapper.instance.safeCall { playerApi.playAsset(assetId, request) }

    suspend fun getBlackout(assetId: String): Result<Blackout> = ApiResultMapper.instance.safeCall { BlackoutsMapper.map(playerApi.getBlackouts(assetId)) }

    /**
     * The same channelId fills the channels query and is also handed to the mapper along with the
     * schedule response.
     */
    suspend fun getChannelSchedule(channelId: String): Result<List<RaldaLio>> = ApiResultMapper.instance.safeCall { EpgScheduleResponseMapper.map(channelId, playerApi.getNowSchedule(channelId)) }

    /**
     * Maps with isFullAsset set to true, since this path fetches one asset by its id.
     */
    suspend fun getAsset(assetId: String): Result<ShortAsset> = ApiResultMapper.instance.safeCall { AssetsMapper.mapShortAsset(playerApi.getAsset(assetId), isFullAsset = true) }

    suspend fun getBingeWatchInfo(assetId: String, playlist: String): Result<BingeWatchInfo> = ApiResultMapper.instance.safeCall { BingeWatchInfoMapper.map(playerApi.getNextAssets(assetId, playlist)) }

    suspend fun checkRoaming(): Result<RoamingCheckResult> = ApiResultMapper.instance.safeCall { GeolocationMapper.map(roamingCheckApi.fetchGeolocation()) }

    suspend fun getNextAssets(assetId: String): Result<NextAssetsModel> = ApiResultMapper.instance.safeCall {
        // The suggestions query name stored in preferences selects the list, and the asset id is
        // sent as the asset filter; the other filters stay null and are omitted.
        playerApi.getAssets(query = sharedPrefs.getSuggestionsQueryName(), asset = assetId).let {
            // A missing seriesGrouped flag becomes false, while a missing deletable value stays
            // null instead of being converted.
            NextAssetsModel(
                it.nextAsset,
                AssetsMapper.map(it),
                it.seriesGrouped ?: false,
                it.playlist,
                it.deletable?.toDeletableType()
            )
        }
    }

    /**
     * The request body carries only the asset id, and the mapper converts the response into the
     * RefreshDRM model.
     */
    suspend fun refreshDrm(assetId: String): Result<RefreshDRM> = ApiResultMapper.instance.safeCall {
        RefreshDrmMapper.map(playerApi.refreshDrm(RefreshDRMRequest(assetId)))
    }
}
