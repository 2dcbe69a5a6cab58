/*
 * Tests the app's push handling from the manifest onward, with no push service involved. The
 * messaging service is found through its MESSAGING_EVENT intent filter, built with Robolectric and
 * given a data-only RemoteMessage directly. The test then reads what the notification manager's
 * shadow recorded and checks the title and text taken from the data map. The first test empties
 * the running-process list and also follows the notification's content intent to the details
 * screen. The second lists the app's own process as cached and checks only the notification.
 */
package app.norvator.tv.norvator.fcm

import android.app.ActivityManager
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    /** A campaign push reaches the service the manifest declares for messaging events and is shown; tapped, it opens what its link names. */
    @Test
    fun aPushDeliveredToTheMessagingServiceShowsItsNotification() {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val app = driver.app
            // The app is in the background when the push comes.
            shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(emptyList())
            // single() fails the test if the manifest declares no service or more than one service
            // for this action.
            val info = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single()
            // The class comes from the manifest's name by reflection, and asSubclass throws
            // ClassCastException if that class is not a Service.
            val cls = Class.forName(info.serviceInfo.name).asSubclass(Service::class.java)
            // create() runs the service's onCreate before any message is delivered. The cast needs
            // the class to extend FirebaseMessagingService.
            val service = Robolectric.buildService(cls).create().get() as FirebaseMessagingService

            // The message carries only data keys and no notification payload, so the title, body
            // and link that get shown come from this map.
            service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setData(mapOf("title" to "Film night", "body" to "Glacier at 21:30", "notificationActionUrl" to "tvlive://open/asset/film-glacier"))
                .build())

            val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // single(): exactly one notification must have been posted, and a second would fail
            // the test.
            val shown = shadowOf(manager).allNotifications.single()
            assertEquals("Film night", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
            assertEquals("Glacier at 21:30", shown.extras.getString(NotificationCompat.EXTRA_TEXT))
            // Tapped, the notification sends its content intent.
            val details = driver.start(shadowOf(shown.contentIntent).savedIntent)!!
            assertEquals(TvApiDetailsActivity::class.java, details.javaClass)
            // The first argument prints every visible text if the assertion fails.
            assertTrue(driver.texts(details).toString(), "Glacier" in driver.texts(details))
        } finally {
            driver.stop()
        }
    }

    /** A push that comes while the app's process is listed but in the background (cached) shows the data's title and body. */
    @Test
    fun aPushWhileTheProcessIsCachedShowsItsNotification() {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val app = driver.app
            // A RunningAppProcessInfo with this pid and IMPORTANCE_CACHED lists the app as alive
            // but not in the foreground. This differs from the empty list in the first test.
            shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo(app.packageName, android.os.Process.myPid(), null)
                .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
            val info = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single()
            val service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service::class.java)).create().get() as FirebaseMessagingService

            service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setData(mapOf("title" to "Film night", "body" to "Glacier at 21:30", "notificationActionUrl" to "tvlive://open/asset/film-glacier"))
                .build())

            val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
            assertEquals("Film night", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
            assertEquals("Glacier at 21:30", shown.extras.getString(NotificationCompat.EXTRA_TEXT))
        } finally {
            driver.stop()
        }
    }
}
