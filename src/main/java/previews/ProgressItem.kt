/*
 * One span of the timeline, which findProgressItemAt treats as startTime inclusive and endTime
 * exclusive.
 */
package previews

data class ProgressItem(
    val streamType: StreamType2,
    val startTime: Long,
    var endTime: Long,
    val isSmartlibAd: Boolean?
)
