package app.norvator.tv.norvator.playback.exo2

import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.util.EventLogger

/**
 * The player's debug logger: media3's EventLogger (player, analytics and load events to logcat),
 * also attachable as a player listener and a media source's event listener.
 */
@UnstableApi
class ExoEventLogger : EventLogger("ExoEventLogger"), Player.Listener, MediaSourceEventListener
