package app.norvator.tv.norvator.model.download_to_go

/**
 * An offline licence: its key set id and the licence and playback durations the licence server
 * granted, in seconds (null when unknown).
 */
class DrmData(
    val keySet: ByteArray,
    val licenseDurationInSec: Long?,
    val playbackDurationInSec: Long?
)
