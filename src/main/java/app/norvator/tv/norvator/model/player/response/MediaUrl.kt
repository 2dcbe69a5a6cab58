/*
 * Holds one stream description decoded from a JSON response by Gson, each property bound to the
 * key in its SerializedName annotation. Only url, mediaType and ssai are non-nullable, so callers
 * must handle every other section being absent. The extension functions in MediaUrlKt read the drm
 * and eventTimeline parts to build a DRM refresh request and to detect credits cues.
 */
package app.norvator.tv.norvator.model.player.response

import app.norvator.tv.norvator.model.player.EventTimeline
import app.norvator.tv.norvator.model.player.MediaCdnCallbacks
import app.norvator.tv.norvator.model.player.MediaDRMInfo
import app.norvator.tv.norvator.model.player.MediaHeartBeat
import app.norvator.tv.norvator.model.player.PlaybackRestrictions
import app.norvator.tv.norvator.model.player.TvApiSubtitles
import app.norvator.tv.norvator.model.tvapi.response.CuePoint
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker

import com.google.gson.annotations.SerializedName

/**
 * As a data class, two instances are equal when all fields match, and copy() can replace single
 * fields. A missing key leaves a nullable field null, and ssai reads false when its key is absent.
 */
data class MediaUrl(

    @SerializedName("url")
    val url: String,
    @SerializedName("mediaType")
    val mediaType: String,
    @SerializedName("drm")
    val drm: MediaDRMInfo?,
    @SerializedName("cuePoint")
    val cuePoint: CuePoint?,
    @SerializedName("minPosition")
    val minPosition: CuePoint?,
    @SerializedName("maxPosition")
    val maxPosition: CuePoint?,
    @SerializedName("startOverlap")
    val startOverlap: Int?,
    @SerializedName("endOverlap")
    val endOverlap: Int?,
    @SerializedName("restartBuffer")
    val restartBuffer: Int?,
    @SerializedName("marker")
    val marker: ShortStopMarker?,
    @SerializedName("start")
    val start: String?,
    @SerializedName("statsBlob")
    val statsBlob: String?,
    @SerializedName("restrictions")
    val restrictions: PlaybackRestrictions?,
    @SerializedName("subtitles")
    val subtitles: List<TvApiSubtitles>?,
    @SerializedName("externalId")
    val externalId: String?,
    @SerializedName("statsSessionId")
    val statsSessionId: String?,
    @SerializedName("statsAssetType")
    val statsAssetType: String?,
    @SerializedName("statsAssetTitle")
    val statsAssetTitle: String?,
    @SerializedName("statsChannelName")
    val statsChannelName: String?,
    @SerializedName("statsOwnerName")
    val statsOwnerName: String?,
    @SerializedName("eventTimeline")
    val eventTimeline: EventTimeline?,
    @SerializedName("heartbeat")
    val heartbeat: MediaHeartBeat?,
    @SerializedName("continueFrom")
    val continueFrom: String?,
    @SerializedName("ssai")
    val ssai: Boolean = false,
    @SerializedName("cdnCallbacks")
    val cdnCallbacks: MediaCdnCallbacks?,
)
