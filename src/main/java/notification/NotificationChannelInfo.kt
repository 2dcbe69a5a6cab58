package notification

import com.example.tvlive.R

/**
 * The notification channel of the download service ("dtg").
 */
object NotificationChannelInfo {
    /** The channel's user-visible name, a string resource. */
    val downloadChannelName: Int = R.string.download_channel_name
}
