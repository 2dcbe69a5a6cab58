package app.norvator.tv.norvator.migration_process.migration

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.api.AndroidDeviceInfo
import app.config.AppPreferences2
import app.norvator.tv.norvator.migration_process.rebranding.RebrandingPhase
import app.norvator.tv.norvator.model.tvapi.provision.RegionParameters
import config.AppConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MigrationInviteTest {

    @Test
    fun anInviteIsShownOnceAndThenWaitsForItsDelay() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val config = AppConfig()
        val prefs = AppPreferences2(app, config)
        val device = AndroidDeviceInfo(prefs, config, app, "idx-", "dev-")
        val events = MigrationStateFlow(MutableStateFlow(null))
        val checker = MigrationChecker(prefs, events, app, device)
        val region = RegionParameters(isMigrationToOneAppEnabled = true, inviteList = listOf(device.deviceType), forcedList = null)

        assertTrue(checker.checkAndEmitMigration(region))
        assertEquals(RebrandingPhase.INVITE, events.value)
        assertFalse(checker.checkAndEmitMigration(region))
    }
}
