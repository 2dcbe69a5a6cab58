/*
 * Cancels a shown notification identified by the tag in the given notification data; when the data
 * or its tag is null, nothing happens.
 */
package app.push.commands

import android.app.NotificationManager
import android.content.Context
import notification.NotificationData

/**
 * Command to cancel a notification by tag.
 */
class CancelNotificationCommand(
    private val context: Context,
    private val notificationData: NotificationData?
) : Runnable {
    override fun run() {
        val notificationManager = context.getSystemService(
            android.app.Service.NOTIFICATION_SERVICE
        ) as NotificationManager

        // The id is derived from the tag's hashCode, so this only cancels a notification posted
        // with that same tag and id pair.
        notificationData?.tag?.let { tag ->
            notificationManager.cancel(tag, tag.hashCode())
        }
    }
}
