package tv.norvator.download_to_go.exoplayer.model

import android.graphics.Color
import com.example.tvlive.R

/**
 * The state of an offline download as the app shows it. [state] is the value stored in the
 * downloads table (the enum's ordinal); [icon] is the icon-font glyph of the download action,
 * [color] its colour (null: the holder's default), [size] and [sizeSmall] its dimension resources.
 */
enum class DownloadState(
    val state: Int,
    val icon: String,
    val color: Int?,
    val size: Int,
    val sizeSmall: Int
) {
    COMPLETED(0, "e919", null, R.dimen.download_icon_size, R.dimen.download_icon_size_small),
    DOWNLOADING(1, "e9a1", null, R.dimen.download_icon_size, R.dimen.download_icon_size_small),
    QUEUED(2, "e9a1", null, R.dimen.download_icon_size, R.dimen.download_icon_size_small),
    PAUSED(3, "e9a1", null, R.dimen.download_icon_size, R.dimen.download_icon_size_small),
    STOPPED(4, "e9a1", null, R.dimen.download_icon_size, R.dimen.download_icon_size_small),
    EXPIRED(5, "e9a1", Color.RED, R.dimen.download_icon_size, R.dimen.download_icon_size_small),
    FAILED(6, "e9a1", Color.RED, R.dimen.download_icon_size, R.dimen.download_icon_size_small),
    NETWORK_ERROR(7, "e9a1", Color.RED, R.dimen.download_icon_size, R.dimen.download_icon_size_small),
    WIFI_ONLY_ERROR(8, "e9a1", Color.RED, R.dimen.download_icon_size, R.dimen.download_icon_size_small),
    UNKNOWN(9, "e9a1", null, R.dimen.download_icon_size, R.dimen.download_icon_size_small);

    companion object {
        /** The state stored under [value], or null for a value no state has. */
        fun fromValue(value: Int): DownloadState? = entries.firstOrNull { it.state == value }

        /** As [fromValue]; null for a missing value (an asset that was never downloaded). */
        fun fromState(value: Int?): DownloadState? = value?.let { fromValue(it) }
    }
}
