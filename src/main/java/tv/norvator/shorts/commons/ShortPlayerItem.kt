package tv.norvator.shorts.commons

import androidx.media3.exoplayer.ExoPlayer
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.player.bitrate.StatisticController
import tv.zenmetor.smartlib.session.streaming.StreamingSession

/**
 * One player of the shorts pool: the short it plays (null while it waits for one), its place in the
 * pool, the view token that holds it (-1 when free), the playback statistics of the short, and the
 * streaming session started for the short's stream, which the pool stops when the player is given
 * back.
 */
data class ShortPlayerItem(
    val shortShort: ShortShort?,
    val index: Int,
    val player: ExoPlayer,
    val token: Int,
    val statisticController: StatisticController?,
    var streamingSession: StreamingSession? = null
)
