/*
 * Opens settings with SettingsPageTest's helpers. For each row in turn it clicks the row, lets the
 * driver follow, and expects a fragment of the paired class among the activity's fragments. After
 * each check it pops the back stack and idles, returning to the settings page so the next row can
 * be clicked.
 */
package app.settings

import androidx.fragment.app.FragmentActivity
import app.members.MembersSettingsFragment
import app.norvator.tv.norvator.AppDriver
import app.parentalcontrol.ParentalControlFragment
import devices.DevicesFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsRowsTest {

    /** Each of the settings page's rows opens its screen: devices, parental control, storage, members on launch. */
    @Test
    fun eachRowOpensItsScreen() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            // The cast gives access to supportFragmentManager, which the loop uses to pop back
            // after each row.
            val main = SettingsPageTest.openSettings(d) as FragmentActivity
            val settings = SettingsPageTest.settingsOf(main)!!
            val rows = listOf(settings.devicesItem()!! to DevicesFragment::class.java, settings.parentalControlItem()!! to ParentalControlFragment::class.java,
                settings.storageItem()!! to app.storage.StorageFragment::class.java, settings.membersItem()!! to MembersSettingsFragment::class.java)
            for ((row, screen) in rows) {
                row.performClick()
                d.follow(main)
                val shown = AppDriver.fragments(main)
                assertTrue(shown.toString(), shown.any { screen.isInstance(it) })
                main.supportFragmentManager.popBackStackImmediate()
                d.idle(main)
            }
        } finally {
            d.stop()
        }
    }
}
