/*
 * Lists broad playback error categories, each with a readable type string.
 */
package app.norvator.tv.norvator.playback.exo2

enum class PlaybackErrorType(val type: String) {
    MEDIA_ERROR("media error"),
    ENCRYPTED_MEDIA_ERROR("encrypted media error"),
    NETWORK_ERROR("network error"),
    OTHER_ERRORS("other")
}
