/*
 * Adds Media3 helpers for the player layer. They turn Format role and selection flags into app
 * enums, classify a PlaybackException, map Media3 error codes to the app's PlaybackErrorCode,
 * restart an ExoPlayer and classify DRM license failures. The DRM path walks the cause chain from
 * the playback error, through the DRM session and media DRM callback exceptions, down to the HTTP
 * response. It then maps the text of that response body to a DrmErrorType.
 */
package app.cast4

import androidx.media3.common.Format
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.Util
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashManifestStaleException
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.MediaDrmCallbackException

import app.norvator.tv.norvator.model.player.RoleFlagType
import app.norvator.tv.norvator.model.player.SelectionFlagsType
import app.norvator.tv.norvator.playback.exo2.PlaybackErrorCode

import kotlin.text.Charsets

/**
 * Util turns the roleFlags bit mask into one string per set flag, and each string is parsed into a
 * RoleFlagType; a mask of 0 gives an empty list.
 */
fun Format.getRoleFlags(): List<RoleFlagType> = Util.getRoleFlagStrings(roleFlags).map {
    RoleFlagType.parse(it)
}

/**
 * Works like getRoleFlags, but on the selectionFlags bit mask.
 */
fun Format.getSelectionFlags(): List<SelectionFlagsType> = Util.getSelectionFlagStrings(selectionFlags).map {
    SelectionFlagsType.parse(it)
}

/**
 * Looks only at the error code, unlike the DASH check below, which looks at the cause type.
 */
fun ExoPlaybackException.isBehindLiveWindow(): Boolean = errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW

/**
 * Checks if error is related to stale dash manifest.
 */
fun PlaybackException.isDashManifestStaleException(): Boolean =
    this is ExoPlaybackException && cause is DashManifestStaleException

/**
 * Checks DRM system error.
 */
fun PlaybackException.isDrmCodeSystemError(): Boolean =
    this is ExoPlaybackException && errorCode == PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR

fun PlaybackException.isSubtitleRenderingException(): Boolean {
    // A null cause gives false. Otherwise the whole stack trace text of the cause is searched, so
    // any frame whose class or method name contains TextRender counts, such as one from a
    // TextRenderer.
    val text = cause?.stackTraceToString()
    return text != null && text.contains("TextRender")
}

/**
 * Translate specific exo error codes to [PlaybackErrorCode].
 */
fun toErrorCode(error: PlaybackException) = when (error.errorCode) {
    // Only the listed Media3 codes carry over one to one; any other code falls through to
    // ERROR_CODE_UNSPECIFIED.
    PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED -> PlaybackErrorCode.ERROR_CODE_AUDIO_TRACK_INIT_FAILED
    PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED -> PlaybackErrorCode.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED
    PlaybackException.ERROR_CODE_REMOTE_ERROR -> PlaybackErrorCode.ERROR_CODE_REMOTE_ERROR
    PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> PlaybackErrorCode.ERROR_CODE_BEHIND_LIVE_WINDOW
    PlaybackException.ERROR_CODE_TIMEOUT -> PlaybackErrorCode.ERROR_CODE_TIMEOUT
    PlaybackException.ERROR_CODE_FAILED_RUNTIME_CHECK -> PlaybackErrorCode.ERROR_CODE_FAILED_RUNTIME_CHECK
    PlaybackException.ERROR_CODE_IO_UNSPECIFIED -> PlaybackErrorCode.ERROR_CODE_IO_UNSPECIFIED
    PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> PlaybackErrorCode.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED
    PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> PlaybackErrorCode.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT
    PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE -> PlaybackErrorCode.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE
    PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> PlaybackErrorCode.ERROR_CODE_IO_BAD_HTTP_STATUS
    PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> PlaybackErrorCode.ERROR_CODE_IO_FILE_NOT_FOUND
    PlaybackException.ERROR_CODE_IO_NO_PERMISSION -> PlaybackErrorCode.ERROR_CODE_IO_NO_PERMISSION
    PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED -> PlaybackErrorCode.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED
    PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE -> PlaybackErrorCode.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE
    PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED -> PlaybackErrorCode.ERROR_CODE_PARSING_CONTAINER_MALFORMED
    PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED -> PlaybackErrorCode.ERROR_CODE_PARSING_MANIFEST_MALFORMED
    PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED -> PlaybackErrorCode.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED
    PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED -> PlaybackErrorCode.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED
    PlaybackException.ERROR_CODE_DECODER_INIT_FAILED -> PlaybackErrorCode.ERROR_CODE_DECODER_INIT_FAILED
    PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED -> PlaybackErrorCode.ERROR_CODE_DECODER_QUERY_FAILED
    PlaybackException.ERROR_CODE_DECODING_FAILED -> PlaybackErrorCode.ERROR_CODE_DECODING_FAILED
    PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES -> PlaybackErrorCode.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES
    PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED -> PlaybackErrorCode.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED
    PlaybackException.ERROR_CODE_DRM_UNSPECIFIED -> PlaybackErrorCode.ERROR_CODE_DRM_UNSPECIFIED
    PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED -> PlaybackErrorCode.ERROR_CODE_DRM_SCHEME_UNSUPPORTED
    PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED -> PlaybackErrorCode.ERROR_CODE_DRM_PROVISIONING_FAILED
    PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR -> PlaybackErrorCode.ERROR_CODE_DRM_CONTENT_ERROR
    PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED -> PlaybackErrorCode.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED
    PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION -> PlaybackErrorCode.ERROR_CODE_DRM_DISALLOWED_OPERATION
    PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR -> PlaybackErrorCode.ERROR_CODE_DRM_SYSTEM_ERROR
    PlaybackException.ERROR_CODE_DRM_DEVICE_REVOKED -> PlaybackErrorCode.ERROR_CODE_DRM_DEVICE_REVOKED
    PlaybackException.ERROR_CODE_DRM_LICENSE_EXPIRED -> PlaybackErrorCode.ERROR_CODE_DRM_LICENSE_EXPIRED
    else -> PlaybackErrorCode.ERROR_CODE_UNSPECIFIED
}

fun ExoPlayer.restartPlayer() {
    // Moves to the default position of the current item, which for a live stream is its live
    // default position. The seek comes before prepare, so reloading the source starts from a point
    // where playback can resume, for example after falling behind the live window.
    seekToDefaultPosition()
    prepare()
}

/**
 * An empty body maps to COMMON; it stands for a DRM callback failure with no readable HTTP error
 * body. Known bodies must match exactly, so a body such as "no vmp" with a trailing newline gives
 * null. Any error not caused by a DRM session failure also gives null.
 */
fun PlaybackException.toDrmErrorType() = when (drmLicenseErrorBody()) {
    "" -> DrmErrorType.COMMON
    "no vmp" -> DrmErrorType.VMP
    "bad system" -> DrmErrorType.BAD_SYSTEM
    else -> null
}

private fun PlaybackException.drmLicenseErrorBody(): String? {
    // Returns null unless the cause chain is a DrmSessionException followed by a
    // MediaDrmCallbackException; each such null makes toDrmErrorType return null.
    val drmException: DrmSession.DrmSessionException = cause as? DrmSession.DrmSessionException ?: return null
    val mediaDrmCallbackException = drmException.cause as? MediaDrmCallbackException ?: return null
    return when (val cause = mediaDrmCallbackException.cause) {
        is HttpDataSource.InvalidResponseCodeException -> {
            // The body bytes are decoded as UTF-8. A null body becomes an empty string, the same
            // as a cause that is not an HTTP error, so both lead to COMMON.
            cause.responseBody?.toString(Charsets.UTF_8) ?: ""
        }

        else -> ""
    }
}
