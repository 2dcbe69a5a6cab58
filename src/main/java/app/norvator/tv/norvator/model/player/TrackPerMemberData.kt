/*
 * Per-member track choice: a nullable language, captions and audio-description flags, and a forced
 * flag that defaults to false.
 */
package app.norvator.tv.norvator.model.player

data class TrackPerMemberData(
    val memberId: String,
    val trackLanguage: String?,
    val captions: Boolean,
    val audioDescription: Boolean,
    val isForced: Boolean = false
)
