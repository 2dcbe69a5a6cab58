package app.norvator.tv.norvator.model.fingerprint

import android.graphics.Color

/**
 * A fingerprint overlay: the user's subscriber id shown over a channel at a position (1-9, a 3x3
 * grid) in the given colours for duration ms; or the result of a fingerprint check (type, digits).
 */
data class FingerprintOverlayModel(
    val channelId: String = "",
    val position: Int = DEFAULT_POSITION,
    val background: Int = Color.TRANSPARENT,
    val textColor: Int = Color.WHITE,
    val duration: Long = 0,
    val userSubscriberId: String = "",
    val type: FingerprintOverLayType? = null,
    val digits: String? = null
) {
    companion object {
        private const val DEFAULT_POSITION = 9

        /** The overlay shown on every channel when the server gives none. */
        fun getDefault(userSubscriberId: String) = FingerprintOverlayModel(userSubscriberId = userSubscriberId)
    }
}
