/*
 * Bridges Media3 downloads and playback. It fetches raw bytes on the IO dispatcher, decodes a
 * DownloadRequest payload as text, and builds Widevine MediaItems, either for offline playback
 * from a DownloadRequest or for DASH streaming from a MediaUrl. Both DRM configurations use a
 * single session with empty license headers.
 */
package app.download5

import kotlinx.coroutines.Dispatchers
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.offline.DownloadRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import com.google.common.collect.ImmutableMap
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.net.URL

// Downloads the whole response body; returns null on any failure.
suspend fun fetchBytes(url: String): ByteArray? = withContext(Dispatchers.IO) {
    // Catching Exception covers malformed URLs and I/O failures alike.
    try {
        val output = ByteArrayOutputStream()
        // openConnection does not connect; the request is made when getInputStream is called.
        with(URL(url).openConnection()) {
            // use closes the stream even if a read throws.
            getInputStream().use { input ->
                val buffer = ByteArray(1024)
                // Copies in 1024-byte chunks until read returns -1; a 2500-byte body arrives as at
                // most 1024, 1024 and 452 bytes.
                while (true) {
                    val read = input.read(buffer)
                    if (-1 == read) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
            }
        }
        // An empty body yields an empty array, not null.
        output.toByteArray()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Decodes the entire data array as UTF-8; an empty payload gives an empty string.
 */
fun DownloadRequest.readRequestData(): String = Util.fromUtf8Bytes(data, 0, data.size)

@OptIn(UnstableApi::class)
fun DownloadRequest.toDrmMediaItem(keySet: ByteArray?, licenseUrl: String?): MediaItem {
    // A keySet passed in wins over the request's own keySetId, which is used only when keySet is
    // null.
    return toMediaItem()
        .buildUpon()
        .setMediaId(id)
        .setUri(uri)
        .setCustomCacheKey(customCacheKey)
        .setMimeType(mimeType)
        .setStreamKeys(streamKeys)
        .setDrmConfiguration(
            MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                .setLicenseUri(licenseUrl)
                .setKeySetId(keySet ?: keySetId)
                .setLicenseRequestHeaders(ImmutableMap.of())
                .forceSessionsForAudioAndVideoTracks(false)
                .setMultiSession(false)
                .setForceDefaultLicenseUri(false)
                .build()
        )
        .build()
}

@OptIn(UnstableApi::class)
fun MediaUrl.toDashMediaItem(): MediaItem {
    // The MIME type is always DASH whatever the URL looks like, and the license URI is null when
    // drm is null.
    return MediaItem.Builder()
        .setUri(url)
        .setMimeType(MimeTypes.APPLICATION_MPD)
        .setDrmConfiguration(
            MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                .setLicenseUri(drm?.licenseUrl)
                .setLicenseRequestHeaders(ImmutableMap.of())
                .forceSessionsForAudioAndVideoTracks(false)
                .setMultiSession(false)
                .setForceDefaultLicenseUri(false)
                .build(),
        )
        .build()
}
