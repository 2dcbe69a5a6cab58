/*
 * Models one program-guide broadcast read from JSON via Gson field names, and can tell whether
 * that broadcast is on air. The constructor passes most of its values to PastAsset, tagging the
 * asset as AssetType.EPG. It also adds restart, replay and network-recording flags, an on-demand
 * id, countries and expert-mode parameters. Airing checks are built from startTime and endTime.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.asset.TimeLabel
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * The optional fields default to null, so a JSON object without those keys still yields an
 * instance; seriesTitle and seriesPosters are var and can be set after parsing.
 */
data class RaldaLio(
    override val id: String, override val title: String, override val label: String?,
    override val labelParams: List<String>?, override val description: String?,
    override val images: ArrayList<AssetImage>, override val overlays: List<AssetOverlay>,
    override val deals: List<AssetDeal>?, override val seriesSeason: String?,
    override val seriesEpisode: Int?, override val startTime: Long, override val endTime: Long,
    override val genres: List<AssetInfo>?, override val formats: List<AssetInfo>?,
    override val ratingCategories: List<String>?,
    override val credits: List<AssetCredit>?, override val qualities: List<String>?,
    override val channelId: String?, override val age: Int,override val downloadAvailable: Boolean,
    override val  statsAssetTitle: String?, override val isFullAsset: Boolean,
    override val deepLink: Boolean, override val progressViewType: ProgressViewType?,
    override val showNextBroadcast: Boolean?,
    @SerializedName("isRestartAvailable") val isRestartAvailable: Boolean,
    @SerializedName("isReplayAvailable") val isReplayAvailable: Boolean,
    @SerializedName("isNpvrAvailable") val isNpvrAvailable: Boolean,
    override val seriesId: String?,
    override var seriesTitle: String? = null,
    override val isHighlighted: Boolean,
    override val isLive: Boolean,
    override val assetLabel: AssetLabel? = null,
    override val timeLabel: TimeLabel? = null,
    override val tvGuideAssetLabel: AssetLabel? = null,
    override val channelTitle: String? = null,

    @SerializedName("onDemandId") val onDemandId: String? = null,
    @SerializedName("countries") val countries: List<Locale>? = null,
    @SerializedName("expertModeQuery") val expertModeQueryParam: String? = null,
    @SerializedName("expertModeCollection") val expertModeCollectionParam: String? = null,
    override var seriesPosters: ArrayList<AssetImage>? = null

) : PastAsset(
    id, AssetType.EPG, title, label, labelParams, description, images, overlays,
    deals, ratingCategories, credits, qualities, downloadAvailable, statsAssetTitle, isFullAsset, deepLink,
    progressViewType, showNextBroadcast, age, startTime, endTime, genres, formats, seriesId,
    seriesTitle, seriesSeason, seriesEpisode
), ShortAssetWithChannel, StaticLabelAsset, LabeledAsset {

    // The range includes both ends, so startTime 1000 and endTime 2000 cover 1000 through 2000; if
    // endTime is below startTime the range is empty.
    fun getPlayingRange() = startTime..endTime

    // The result is false whenever the range is empty.
    fun isCurrentlyPlaying(offset: Long = 0): Boolean {
        // A positive offset moves the check into the past: with nowInTvApi 1500 and offset 300 the
        // test time is 1200.
        val now = nowInTvApi - offset
        return getPlayingRange().run { now in first..last }
    }
}
