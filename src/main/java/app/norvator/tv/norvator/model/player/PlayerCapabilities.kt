/*
 * Describes what the player supports, using the JSON keys named in each annotation: media types,
 * DRM systems, library, subtitle and CDN-callback flags, HDCP levels and audio qualities.
 */
package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName

/**
 * The two plain lists and three flags are non-null, while the DRM system info, both HDCP levels
 * and the audio qualities may be null.
 */
data class PlayerCapabilities(
    @SerializedName("mediaTypes")
    val mediaTypes: List<String>,
    @SerializedName("drmSystems")
    val drmSystems: List<String>,
    @SerializedName("smartLib")
    val smartLib: Boolean,
    @SerializedName("embeddedSubtitles")
    val embeddedSubtitles: Boolean,
    @SerializedName("drmSystemsWithInfo")
    val drmSystemsWithInfo: List<MediaDRMSystemWithInfo>?,
    @SerializedName("hdcpLevel")
    val hdcpLevel: String?,
    @SerializedName("maxHdcpLevel")
    val maxHdcpLevel: String?,
    @SerializedName("audioQualities")
    val audioQualities: List<String>?,
    @SerializedName("cdnCallbacks")
    val cdnCallbacks: Boolean,
)
