package app.norvator.tv.norvator.fcm

import android.app.ActivityManager
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.login.splash.SplashActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    /** A campaign push reaches the service the manifest declares for messaging events and is shown. */
    @Test
    fun aPushDeliveredToTheMessagingServiceShowsItsNotification() {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val app = driver.app
            // The app is in the background when the push comes.
            shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(emptyList())
            val info = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single()
            val cls = Class.forName(info.serviceInfo.name).asSubclass(Service::class.java)
            val service = Robolectric.buildService(cls).create().get() as FirebaseMessagingService

            service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setData(mapOf("title" to "New film", "body" to "Now on TV Live", "notificationActionUrl" to "tvlive://asset/film-1"))
                .build())

            val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val shown = shadowOf(manager).allNotifications.single()
            assertEquals("New film", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
            assertEquals("Now on TV Live", shown.extras.getString(NotificationCompat.EXTRA_TEXT))
            val opens = shadowOf(shown.contentIntent).savedIntent
            assertEquals(SplashActivity::class.java.name, opens.component?.className)
            assertEquals("tvlive://asset/film-1", opens.dataString)
        } finally {
            driver.stop()
        }
    }
}
