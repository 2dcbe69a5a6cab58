/*
 * Follows a cast session from the main screen into the background and back through its
 * notification. The handle from AppBackgroundTest.newProcess is taken before boot and later passed
 * to leave, which puts the app in the background. The notification's content intent is then
 * relaunched through the driver.
 */
package app.norvator.tv.norvator.playback.chromecast

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.cache.AppBackgroundTest
import app.cast2.CastMenuTest
import app.cast2.PlayServicesPresent
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class])
class CastNotificationTest {

    /** Casting with the app left in the background, tapping the cast notification opens PhantomPlayerActivity, which routes back into the app. */
    @Test
    fun theCastNotificationOpensTheAppThroughPhantomPlayerActivity() {
        val d = AppDriver()
        // Taken before boot; the same handle is passed to leave once casting has started.
        val started = AppBackgroundTest.newProcess(d)
        d.boot("viewer@example.com")
        try {
            val main = d.start()!!
            // finish() closes the activity that playAndChooseReceiver returns after the receiver
            // is chosen.
            CastMenuTest.playAndChooseReceiver(d, "Living Room TV").finish()
            // Advances the main looper by two seconds of clock time, so delayed work posted on the
            // main thread runs before the notification is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            d.follow(main)
            AppBackgroundTest.leave(started)
            val notification = shadowOf(d.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
            assertEquals("Harbour Lights", notification.extras.getString("android.title"))
            // savedIntent is the intent inside the notification's PendingIntent, launched here as
            // a tap would.
            val phantom = d.launch(shadowOf(notification.contentIntent).savedIntent)!!
            assertTrue(phantom is PhantomPlayerActivity)
            // follow returns the activity reached from the phantom one, which must be the main
            // activity while the phantom finishes.
            assertTrue(d.follow(phantom) is TVApiMainActivity)
            assertTrue(phantom.isFinishing)
        } finally {
            d.stop()
        }
    }
}
