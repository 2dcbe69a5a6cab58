package app.player.api

import F7.a_2
import F7.f_2
import F7.o_2
import F7.s_2
import F7.t
import app.norvator.tv.norvator.model.Favourites
import app.norvator.tv.norvator.model.player.BlackoutResponse
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.requests.RefreshDRMRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.player.response.RefreshDRMResponse
import app.norvator.tv.norvator.model.tvapi.response.AssetListResponse
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfoResponse
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse

interface PlayerApi {

    @f_2("favourites")
    suspend fun getFavourites(): Favourites

    @o_2("refreshdrm")
    suspend fun refreshDrm(
        @a_2 body: RefreshDRMRequest
    ) : RefreshDRMResponse

    @f_2("assets/{id}/blackouts")
    suspend fun getBlackouts(
        @s_2("id") assetId: String
    ) : BlackoutResponse

    /**
     * Only query has no default and it may still be null. The other filters default to null so
     * callers name just the ones they need, as PlayerRepository does with query and asset.
     */
    @f_2("assets")
    suspend fun getAssets(
        @t("query") query: String?,
        @t("from") from: String? = null,
        @t("limit") limit: Int? = null,
        @t("until") until: String? = null,
        @t("asset") asset: String? = null,
        @t("sort") sort: String? = null
    ) : AssetListResponse

    /**
     * channels is a single String, and PlayerRepository passes one channel id here.
     */
    @f_2("schedule/now")
    suspend fun getNowSchedule(
        @t("channels") channels: String
    ) : EpgScheduleResponse

    /**
     * The {id} in the path is filled from the parameter tagged "id", and body carries the playback
     * parameters.
     */
    @o_2("assets/{id}/play")
    suspend fun playAsset(
        @s_2("id") id: String,
        @a_2 body: MediaParametersRequest
    ) : MediaUrl

    @f_2("assets/{id}/next")
    suspend fun getNextAssets(
        @s_2("id") id: String,
        @t("playlist") playlist: String
    ) : BingeWatchInfoResponse

    @f_2("assets/{id}")
    suspend fun getAsset(
        @s_2("id") id: String
    ) : ShortAssetResponse
}
