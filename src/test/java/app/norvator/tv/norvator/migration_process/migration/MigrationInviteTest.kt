/*
 * Checks the migration flow in two ways. The first test builds the preferences, device info, event
 * flow and checker by hand and calls the checker twice against one region, with no activity
 * involved. The second boots the app through AppDriver with a rebranding phase set on its server.
 * It then clicks through the wizard, using the driver's start, follow and fragment lookup to reach
 * each step's view.
 */
package app.norvator.tv.norvator.migration_process.migration

import android.app.Application
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.api.AndroidDeviceInfo
import app.config.AppPreferencesImpl
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.migration_process.rebranding.MigrationStep
import app.norvator.tv.norvator.migration_process.rebranding.MigrationStepFragment
import app.norvator.tv.norvator.migration_process.rebranding.RebrandingActivity
import app.norvator.tv.norvator.migration_process.rebranding.RebrandingPhase
import app.norvator.tv.norvator.model.tvapi.provision.RegionParameters
import com.example.tvlive.R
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

    /**
     * The checker, preferences and region are the same for both calls, so the second call's false
     * result can only come from state left by the first.
     */
    @Test
    fun anInviteIsShownOnceAndThenWaitsForItsDelay() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val config = AppConfig()
        val prefs = AppPreferencesImpl(app, config)
        val device = AndroidDeviceInfo(prefs, config, app, "idx-", "dev-")
        // The flow starts at null, so an INVITE value afterwards can only come from the checker's
        // emit.
        val events = MigrationStateFlow(MutableStateFlow(null))
        val checker = MigrationChecker(prefs, events, app, device)
        // The invite list holds this device's own type and forcedList is null, so this region is
        // expected to produce an invite rather than a forced migration.
        val region = RegionParameters(isMigrationToOneAppEnabled = true, inviteList = listOf(device.deviceType), forcedList = null)

        assertTrue(checker.checkAndEmitMigration(region))
        assertEquals(RebrandingPhase.INVITE, events.value)
        // With the same region and no time passed, the test expects no second emission.
        assertFalse(checker.checkAndEmitMigration(region))
    }

    /** A rebranding announced at the start opens its wizard; its steps (install, authenticate, delete) show their titles and both apps' visuals. */
    @Test
    fun theRebrandingStepsShowTheirVisuals() {
        val d = AppDriver()
        // Set on the server before boot, so the start ends on the wizard instead of the usual
        // sign-in path.
        d.server.rebrandPhase = "information"
        d.boot("viewer@example.com")
        try {
            val wizard = d.start()!!
            assertEquals(RebrandingActivity::class.java, wizard.javaClass)
            // The first Next is the activity's own button; every later one is the current step
            // fragment's button, reassigned at the end of the loop, so each pass moves exactly one
            // step.
            var next = wizard.findViewById<View>(R.id.btnNext)
            // Pairs each step with the ids of the app visuals it must show: AUTHENTICATE shows
            // two, delete and install, and the others show one.
            for ((step, visuals) in listOf(MigrationStep.INSTALL to listOf(R.id.migration_app),
                    MigrationStep.AUTHENTICATE to listOf(R.id.migration_delete, R.id.migration_install), MigrationStep.DELETE to listOf(R.id.migration_app))) {
                next.performClick()
                d.follow(wizard)
                // last() takes the most recently added MigrationStepFragment, the one for the step
                // just reached.
                val view = AppDriver.fragments(wizard).filterIsInstance<MigrationStepFragment>().last().requireView()
                // The title is compared with the translation of the step's key, so the check
                // follows the translation table rather than fixed text.
                assertEquals(ExApplication.component.translations().translate(step.title), view.findViewById<TextView>(R.id.title).text.toString())
                assertEquals(step.icon != null, view.findViewById<View>(R.id.icon).isShown)
                for (app in visuals.map { view.findViewById<View>(it) }) {
                    // Each visual needs a shown logo with a drawable and a background.
                    assertTrue(app.findViewById<ImageView>(R.id.image_migrate_logo).run { isShown && drawable != null })
                    assertTrue(app.findViewById<View>(R.id.migrate_background).background != null)
                }
                next = view.findViewById(R.id.button)
            }
        } finally {
            d.stop()
        }
    }
}
