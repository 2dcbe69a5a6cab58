/*
 * Groups the playback restrictions with the lists of ad breaks and ad blocks.
 */
package app.norvator.tv.norvator.model.player

data class NorvatorAdData(
    val playbackRestrictions: PlaybackRestrictions,
    val adsTimestampList: List<Break>,
    val adsDataList: List<AdBlock>
)
