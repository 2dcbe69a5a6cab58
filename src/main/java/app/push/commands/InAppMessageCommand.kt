/*
 * Turns a notification's JSON payload into an in-app message. It reads the campaign id, url and
 * fileUrl, takes HTML from the file first and from the url second, then shows the message on the
 * current activity or queues it. A payload that is not valid JSON is swallowed and nothing is
 * shown.
 */
package app.push.commands

import inapp.DataRepository2
import di.ConfigProvider
import android.app.Activity
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import notification.NotificationData
import app.util4.getStringOrNull

/**
 * Command to show an in-app message from notification data.
 */
class InAppMessageCommand(private val notificationData: NotificationData) : Runnable {

    private fun showMessage(campaignId: String, html: String, sid: String?, url: String?) {
        val inAppMessage = DataRepository2(
            appKey = ConfigProvider.instance().appKey(),
            campaignId = campaignId,
            html = html,
            sid = sid,
            url = url,
            deviceId = ConfigProvider.instance().deviceId()
        )

        // With no current activity, the message is handed to the in-app message manager's queue
        // instead of being shown now.
        val activity: Activity? = ConfigProvider.instance().activityProvider.current()
        if (activity == null) {
            ConfigProvider.instance().inAppMessageManager.queue(inAppMessage)
        } else {
            inAppMessage.show(activity)
        }
    }

    override fun run() {
        try {
            // A null payload ends the command without showing anything.
            val payload = notificationData.payload ?: return
            val data = JSONObject(payload)
            val campaignId = data.getStringOrNull("campaignId")
            val url = data.getStringOrNull("url")
            val fileUrl = data.getStringOrNull("fileUrl")

            var html: String? = null
            if (fileUrl != null) {
                html = ConfigProvider.instance().assetStore.loadFromFile(fileUrl)
                // The file is deleted after reading whether or not HTML came back, so a second run
                // with the same payload finds no file and falls back to the url.
                File(fileUrl).delete()
            }
            // The url is used only when the file gave no HTML or there was no fileUrl.
            if (html == null && url != null) {
                html = ConfigProvider.instance().assetStore.loadFromUrl(url)
            }
            // Both a campaign id and HTML are required; missing either means nothing is shown or
            // queued.
            if (campaignId != null && html != null) {
                showMessage(campaignId, html, notificationData.sid, url)
            }
        } catch (e: JSONException) {
            // Invalid payload
        }
    }
}
