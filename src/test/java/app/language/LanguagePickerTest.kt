package app.language

import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.settings.SettingsPageTest
import org.junit.Assert.assertFalse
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
            // The !! makes the test fail at once if the settings fragment or its language row is
            // absent.
            val row = SettingsPageTest.settingsOf(main)!!.languageItem()!!
            row.performClick()
            d.follow(main)
            // The picker counts as open when any fragment of the activity is a LanguageDialog.
            val fragments = AppDriver.fragments(main)
            assertTrue(fragments.toString(), fragments.any { it is LanguageDialog })
        } finally {
            // Stopping in finally releases the driver even when an assertion fails.
            d.stop()
        }
    }

    /** One available language hides the language row; several available languages show it again. */
    @Test
    fun theLanguageRowComesBackWithSeveralLanguages() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = SettingsPageTest.openSettings(d)
            // These are the app component's shared preferences, the ones the settings page reads
            // its languages from.
            val prefs = ExApplication.component.provideSharedPrefs()
            val languages = prefs.availableLanguages
            // Precondition: with one language or none, take(1) below would change nothing and the
            // hide step would prove nothing.
            assertTrue(languages.toString(), languages.size > 1)
            val row = SettingsPageTest.settingsOf(main)!!.languageItem()!!
            // Only the first language is kept, so exactly one is available.
            prefs.availableLanguages = languages.take(1)
            d.follow(main)
            assertFalse(row.isShown)
            // Restoring the full list must show the same row view again, not a newly built one.
            prefs.availableLanguages = languages
            d.follow(main)
            assertTrue(row.isShown)
        } finally {
            d.stop()
        }
    }
}
