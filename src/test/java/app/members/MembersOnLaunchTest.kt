package app.members

import androidx.appcompat.widget.SwitchCompat
import config.AppConfig
import app.config.AppPreferencesImpl
import app.norvator.tv.norvator.AppDriver
import app.settings.SettingsPageTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MembersOnLaunchTest {

    /** The settings page's members row opens the members-on-launch switch; switching it on makes the app ask for a member at each start. */
    @Test
    fun theSwitchTurnsOnTheMemberChoiceAtLaunch() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = SettingsPageTest.openSettings(d)
            SettingsPageTest.settingsOf(main)!!.membersItem()!!.performClick()
            d.follow(main)
            main.findViewById<SwitchCompat>(com.example.tvlive.R.id.membersOnLaunchSwitch)!!.performClick()
            assertTrue(AppPreferencesImpl(d.app, AppConfig()).displayMembersScreenAtEachStart)
        } finally {
            d.stop()
        }
    }
}
