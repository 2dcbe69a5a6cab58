/*
 * Reads the playback state of the current Cast session from a CastContext that may be null. Each
 * reader walks the session manager, the current session, the remote media client and the media
 * status, and returns null as soon as any link is missing. Most readers look up one key in the
 * status's custom data and pass its string to a parser. A few read the client's own estimates
 * instead. No reader keeps state between calls.
 */
package app.cast2

import app.cast3.StreamTypeResolver
import app.media.tracks2.ShortMediaTrack
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.mapper.EventTimelineCueMapper
import com.google.android.gms.cast.MediaLiveSeekableRange
import com.google.android.gms.cast.framework.CastContext
import player.parsers.AdsCastData
import player.parsers.AdsDataParser
import player.parsers.CastEventTimelineCue
import player.parsers.CuePointsParser
import player.parsers.FastForwardRestrictionsParser
import player.parsers.MediaTrackParser
import player.parsers.StreamIntervalParser
import player.parsers.TrickplayRestrictions

/**
 * Unlike the custom data readers, this function and approximateStreamPosition return values the
 * remote media client estimates itself.
 */
fun CastContext?.liveSeekableRangeEnd(): Long? =
    this?.sessionManager?.currentCastSession?.remoteMediaClient?.approximateLiveSeekableRangeEnd

fun CastContext?.approximateStreamPosition(): Long? =
    this?.sessionManager?.currentCastSession?.remoteMediaClient?.approximateStreamPosition

/**
 * Custom data readers like this one return null both when the key is absent and when there is no
 * session, so a caller cannot tell the two cases apart.
 */
fun CastContext?.readAdBreak(): AdsCastData? =
    this?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.let {
        if (it.has("ad")) {
            AdsDataParser.parseAdsData(it.getString("ad"))
        } else null
    }

fun CastContext?.readAdMarkers(): List<StreamInterval>? =
    this?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.let {
        if (it.has("adMarkers")) {
            StreamIntervalParser
                .parseStreamIntervals(it.getString("adMarkers"))
        } else null
    }

fun CastContext?.readTrackInfo(): List<ShortMediaTrack>? =
    this?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.let {
        if (it.has(MEDIA_TRACKS_KEY)) {
            MediaTrackParser.parseMediaTracks(
                it.getString(MEDIA_TRACKS_KEY)
            )
        } else null
    }

fun CastContext?.readEventTimelineCue(): CastEventTimelineCue? =
    this?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.let {
        val eventTimeline = if (it.has(CUE_POINTS_TYPE)) {
            CuePointsParser.parseEventTimeline(
                it.getString(
                    CUE_POINTS_TYPE
                )
            )
        } else null

        // Picks the first mapped cue whose inclusive range from position to endPosition contains
        // the approximate stream position. With cues [0,100] and [100,200] and a position of 100,
        // the first cue wins. A missing position or no matching cue gives null.
        eventTimeline?.let { ev ->
            val cues = EventTimelineCueMapper.map(ev)
            val position = this?.approximateStreamPosition()
            position?.let { pos ->
                cues.find { cue -> cue.position <= pos && cue.endPosition >= pos }
                    ?.let { CastEventTimelineCue(true, it) }
            }
        }

    }

fun CastContext?.readStreamType(): StreamType? =
    this?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.let {
        if (it.has(STREAM_TYPE_KEY)) {
            StreamTypeResolver.fromLabel(it.getString(STREAM_TYPE_KEY))
        } else null
    }

/**
 * Multiplies the parsed number by 1000 and truncates it, so "90.25" becomes 90250. Unlike
 * readStreamPosition, it keeps zero and negative values. A string that is not a number throws
 * inside the try, and the function returns null.
 */
fun CastContext?.readStreamDuration(): Long? {
    return try {
        this?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.let {
            if (it.has(STREAM_DURATION)) {
                it.getString(STREAM_DURATION).toDouble().let { streamDuration ->
                    (1000 * streamDuration).toLong()
                }
            } else null
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }
}

fun CastContext?.readStreamPosition(): Long? {
    return try {
        this?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.let {
            if (it.has(STREAM_POSITION)) {
                // Because let is inline, the return null below leaves readStreamPosition itself,
                // not just the lambda. A position of "12.5" yields 12500.
                it.getString(STREAM_POSITION).toDouble().let { streamPosition ->
                    // a non-positive streamPosition is not a valid position,
                    // so it is ignored by returning null
                    if (streamPosition <= 0.0) return null
                    (1000 * streamPosition).toLong()
                }
            } else null
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }
}

fun CastContext?.readRestrictions(): TrickplayRestrictions? =
    this?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.let {
        if (it.has(FF_RESTRICTIONS_KEY)) {
            FastForwardRestrictionsParser
                .parseRestrictions(it.getString(FF_RESTRICTIONS_KEY))
        } else null
    }

fun CastContext?.liveSeekableRange(): MediaLiveSeekableRange? =
    this?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.liveSeekableRange

/**
 * Returns the raw string without parsing it.
 */
fun CastContext?.readPlaylist(): String? =
    this?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.let {
        if (it.has("playlist")) {
            it.getString("playlist")
        } else null
    }

/**
 * Keys looked up in the status's custom data. A reader finds nothing unless the sender of that
 * data uses these exact names.
 */
private const val CUE_POINTS_TYPE = "eventTimeline"
private const val MEDIA_TRACKS_KEY = "currentTrackInfo"
private const val STREAM_DURATION = "streamDuration"
private const val STREAM_POSITION = "streamPosition"
private const val STREAM_TYPE_KEY = "type"
private const val FF_RESTRICTIONS_KEY = "restrictions"
