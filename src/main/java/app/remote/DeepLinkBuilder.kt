/*
 * Builds deep-link Uris that carry the configured scheme and a single query parameter naming
 * either a reminder channel or a download id.
 */
package app.remote

import android.net.Uri

class DeepLinkBuilder(
    private val deepLinkScheme: String
) {

    /**
     * appendQueryParameter encodes the value; no host or path is set.
     */
    fun reminderUri(channelName: String): Uri =
        Uri.Builder().scheme(deepLinkScheme).appendQueryParameter(UriKeys.REMINDER_CHANNEL_NAME, channelName).build()

    fun downloadUri(downloadId: String): Uri =
        Uri.Builder().scheme(deepLinkScheme).appendQueryParameter(UriKeys.PARAM_DOWNLOAD_ID, downloadId).build()

    companion object {

        object UriKeys {

            // reminder
            const val REMINDER_CHANNEL_NAME = "reminder_channel_name"

            // downloads
            const val PARAM_DOWNLOAD_ID = "download_id"
        }
    }
}
