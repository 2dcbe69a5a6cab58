package app.push.commands

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import notification.NotificationData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CancelNotificationCommandTest {

    @Test
    fun theCommandRemovesTheNotificationWithTheMessagesTag() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = context.getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT))
        val notification = Notification.Builder(context, "push").setSmallIcon(android.R.drawable.star_on).build()
        manager.notify("offer", "offer".hashCode(), notification)
        manager.notify("other", "other".hashCode(), notification)

        CommandBatch(listOf(CancelNotificationCommand(context, NotificationData(tag = "offer")))).run()

        assertNull(shadowOf(manager).getNotification("offer", "offer".hashCode()))
        assertEquals(1, shadowOf(manager).size())
    }
}
