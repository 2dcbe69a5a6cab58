/*
 * Runs the whole app through AppDriver, signed in as one account, and makes the server answer a
 * later ping with a sign-out. The first ping is sent when the app starts, and idling the main
 * looper for 310 s passes the 300 s wait between pings. Afterwards the login activity must show
 * its auth button, and the stored SSO token must be gone.
 */
package app.config

import android.os.Looper
import android.view.View
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import com.example.tvlive.R
import config.AppConfig
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PingLogOutTest {

    /** The server answers a ping that the session has ended: the app signs out and shows the welcome. */
    @Test
    fun aPingAnsweredWithTheSessionsEndSignsTheAppOut() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start()!!
            // This is set after start, so the first ping still gets a normal answer and only the
            // next ping ends the session.
            d.server.pingLogOut = true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(310))
            val welcome = d.follow(main)
            assertEquals(2, d.server.pings.get())
            assertEquals(TvApiLoginActivity::class.java, welcome.javaClass)
            assertTrue(d.texts(welcome).toString(), welcome.findViewById<View>(R.id.btn_auth)?.isShown == true)
            assertNull(AppPreferencesImpl(d.app, AppConfig()).getSsoToken())
        } finally {
            d.stop()
        }
    }
}
