/*
 * Checks MembersEnabledState against real preferences. Signed in and with members on, its flow
 * reads false while the member id is "-1" and true once the id is "3". The state is built once and
 * read with first() after each change, so it must follow the stored id.
 */
package app.di.prefs

import androidx.test.core.app.ApplicationProvider
import app.config.AppPreferencesImpl
import config.AppConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings page's members row: on for a signed-in user with the feature on and a member chosen. */
@RunWith(RobolectricTestRunner::class)
class MembersEnabledStateTest {

    @Test
    fun membersAreOnOnlyOnceAMemberIsChosen() = runBlocking {
        val prefs = AppPreferencesImpl(ApplicationProvider.getApplicationContext(), AppConfig())
        prefs.setLoggedIn(true)
        prefs.areMembersEnabled = true
        val state = MembersEnabledState(prefs)

        prefs.setMemberId("-1")
        assertEquals(false, state.areMembersEnabled.first())

        prefs.setMemberId("3")
        assertEquals(true, state.areMembersEnabled.first())
    }
}
