/*
 * Enumerates playback failure kinds, grouped as media, DRM, network, parsing and other, each with
 * a readable message.
 */
package app.norvator.tv.norvator.playback.exo2

@Suppress("Unused", "MagicNumber")
enum class ExoPlaybackError(val message: String) {

    // Media errors
    DECODING_ISSUE("decoding issue"),
    BEHIND_LIVE_WINDOW_EXCEPTION("behind live window exception (Exoplayer-only)"),
    UNSUPPORTED_CONTENT("unsupported content"),

    // Encrypted media errors.
    OTHER_DRM_ERROR("Other DRM error"),
    DRM_LICENSE_REJECTED("DRM license rejected"),
    DRM_LICENSE_REQUEST_FAILS("DRM license request fails"),

    // Network errors
    HTTP_ERROR("Load error"),
    OTHER_NETWORK_ERROR("For other network errors"),
    TIMEOUT("Timeout"),

    /**
     * Manifest or video parsing failures sit on their own, outside the network group above.
     */
    ISSUE_WITH_PARSING("issue with (parsing) manifest/video"),

    // Other
    OTHER_MEDIA_ERROR("other")
}
