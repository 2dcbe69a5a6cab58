/*
 * Posts two notifications under different tags to the notification manager, runs
 * CancelNotificationCommand for one tag, and checks through Robolectric's shadow that only the
 * other notification is still active.
 */
package app.push.commands

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import notification.NotificationData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CancelNotificationCommandTest {

    @Test
    fun cancelsTheNotificationPostedUnderThePushTag() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = Notification.Builder(context, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build()
        // Each id is its tag's hashCode. A cancel only matches a notification with the same tag
        // and id, so the command clears campaign-7 only if it uses that same pair.
        manager.notify("campaign-7", "campaign-7".hashCode(), notification)
        manager.notify("other", "other".hashCode(), notification)

        CancelNotificationCommand(context, NotificationData(tag = "campaign-7")).run()

        assertEquals(listOf("other"), shadowOf(manager).activeNotifications.map { it.tag })
    }
}
