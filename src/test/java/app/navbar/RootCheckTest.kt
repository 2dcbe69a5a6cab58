package app.navbar

import android.widget.TextView
import app.config.AppPreferencesImpl
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import com.scottyab.rootbeer.RootBeer
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import stubs.tvapi.TvApiStandIn

/** The device is rooted, as RootBeer finds it. */
@Implements(RootBeer::class)
class RootedDevice {
    @Implementation
    fun isRooted(): Boolean = true
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RootedDevice::class])
class RootCheckTest {

    private val message = "This device is rooted, so some content may not play."

    private fun shownMessages() = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }

    /** With provision's integrity check on, the main screen warns a rooted device and stores the flag. */
    @Test
    fun theMainScreenWarnsARootedDevice() {
        val d = AppDriver(TvApiStandIn().apply { rootCheckEnabled = true }).boot("viewer@example.com")
        try {
            d.start()
            assertEquals(listOf(message), shownMessages())
            assertTrue(AppPreferencesImpl(d.app, AppConfig()).isDeviceRooted)
        } finally {
            d.stop()
        }
    }

    /** With e-mail polling on too, the members screen the start opens warns the rooted device as well, with the error code. */
    @Test
    fun theMembersScreenWarnsARootedDeviceWithEmailPoll() {
        val d = AppDriver(TvApiStandIn().apply { rootCheckEnabled = true; emailPollEnabled = true }).boot("viewer@example.com")
        AppPreferencesImpl(d.app, AppConfig()).displayMembersScreenAtEachStart = true
        try {
            assertEquals(MembersActivity::class.java, d.start()!!.javaClass)
            assertEquals(listOf("$message (A016)"), shownMessages())
        } finally {
            d.stop()
        }
    }

    /** With the check off, the rooted device is stored as such but not warned. */
    @Test
    fun withTheCheckOffNothingShows() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            assertEquals(emptyList<String>(), shownMessages())
            assertTrue(AppPreferencesImpl(d.app, AppConfig()).isDeviceRooted)
        } finally {
            d.stop()
        }
    }
}
