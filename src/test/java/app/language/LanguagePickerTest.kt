package app.language

import app.norvator.tv.norvator.AppDriver
import app.settings.SettingsPageTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LanguagePickerTest {

    /** The language row of the settings page opens the language picker. */
    @Test
    fun theLanguageRowOpensThePicker() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = SettingsPageTest.openSettings(d)
            val row = SettingsPageTest.settingsOf(main)!!.languageItem()!!
            row.performClick()
            d.follow(main)
            val fragments = AppDriver.fragments(main)
            assertTrue(fragments.toString(), fragments.any { it is LanguageDialog })
        } finally {
            d.stop()
        }
    }
}
