/*
 * Serializable ad data for playback: visibility time, skip settings, banners, click URL and the
 * show and click tracking URL lists.
 */
package app.norvator.tv.norvator.model.avod

import java.io.Serializable

data class AvodData(
    val visibilityTime: Long,
    val skippable: Boolean,
    val showSkipAfter: Int?,
    val banner: List<AdBanner>,
    val clickUrl: String?,
    val showBannerTrackList: List<String>,
    val clickBannerTrackList: List<String>,
) : Serializable
