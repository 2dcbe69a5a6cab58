/*
 * Hosts the rebranding flow: on first creation it reads the phase from the "rebrand_phase" extra
 * and shows a MigrationFragment that carries it. Step fragments stacked above it are removed by
 * back presses or on resume. Leaving the flow finishes with an OK result, and if authentication
 * was requested it starts the TV API login first. In a forced phase, or when OneApp is installed,
 * back moves the task to the background instead.
 */
package app.norvator.tv.norvator.migration_process.rebranding

import app.cache.finishWithResultOk
import app.cache.hideSystemUi
import android.os.Bundle
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import base.BaseActivity
import app.deeplink.getColorFromAttr
import extensions.isAppInstalled
import res.Anims
import res.Layouts
import app.di3.ViewIds
import theme.ThemeAttrs
import app.tracking.AnalyticsScreen
import app.tvlogin.TvApiLoginContract
import app.ui.support.setMarginsForSides
import app.ui.support.setOnApplyInsetsPadding

/**
 * Host activity for the full-screen rebranding/migration flow.
 *
 * The [RebrandingPhase] is read from the intent extras and handed to [MigrationFragment].
 * During a [RebrandingPhase.FORCED] migration the back press does not leave the flow.
 */
class RebrandingActivity : BaseActivity(), AnalyticsScreen {
    // Callback run before finishing; it launches the login once authentication is requested.
    private var onLogoutCase: () -> Unit = {}
    /**
     * The stored callback runs first. It does nothing unless launchLoginForAuthentication replaced
     * it, so any login starts before the activity finishes with RESULT_OK.
     */
    private fun logoutAndFinish() {
        onLogoutCase.invoke()
        finishWithResultOk()
    }

    private fun popWelcomeFragments() {
        var hasMigrationFragment: Boolean
        // popBackStackImmediate applies each pop at once, so the next check sees the updated
        // fragment list. The loop stops once no MigrationStepFragment remains.
        do {
            hasMigrationFragment = supportFragmentManager.fragments.any { it is MigrationStepFragment }
            if (hasMigrationFragment) {
                supportFragmentManager.popBackStackImmediate()
            }
        } while (hasMigrationFragment)
    }

    /**
     * Read once, on first access. It is null when the extra is missing or matches no phase type.
     */
    private val rebrandPhase: RebrandingPhase? by lazy {
        val extras = intent.extras
        RebrandingPhase.fromType(extras?.getString("rebrand_phase"))
    }

    private fun showRebrandingFragment() {
        val rebrandingFragment = MigrationFragment().apply {
            rebrandPhase = this@RebrandingActivity.rebrandPhase
        }

        supportFragmentManager.beginTransaction().also { fragmentTransition ->
            fragmentTransition.setCustomAnimations(
                Anims.fragmentEnter,
                Anims.fragmentExit,
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )
            fragmentTransition.addToBackStack(null)
            fragmentTransition.replace(ViewIds.fragmentContainer, rebrandingFragment)

            // No commit happens on a destroyed activity, so in that case no fragment is shown.
            if (!isDestroyed) {
                fragmentTransition.commit()
            }
        }
    }

    override val screenName: String
        get() = "migration_screen"

    // This flag is used to determine if we should return to the migration welcome screen
    var shouldGoBackToMigrationWelcomeScreen = false

    override fun launchLoginForAuthentication(authenticationApi: AuthenticationApi) {
        // The login is only stored here; logoutAndFinish runs it when the flow is left.
        onLogoutCase = {
            launchAuthentication()
        }
    }

    /**
     * Example: with phase INVITE, OneApp missing and no step shown, back finishes the flow. With
     * phase FORCED, or with OneApp installed, back moves the task to the background.
     */
    override fun onBackPressed() {
        trackScreen()
        val isOneAppInstalled = isAppInstalled()
        val isMigrationStepFragmentShown = supportFragmentManager.fragments.any { it is MigrationStepFragment }
        // A shown step fragment comes first: back only pops one entry, whatever the phase.
        if (isMigrationStepFragmentShown) {
            supportFragmentManager.popBackStack()
            return
        }
        when {
            /**
             * Outside a forced migration and without OneApp installed, the back press leaves the flow.
             */
            rebrandPhase != RebrandingPhase.FORCED && isOneAppInstalled.not() -> logoutAndFinish()

            /**
             * Otherwise the app is moved to the background instead of leaving the flow.
             */
            else -> moveTaskToBack(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activityRebranding)
        hideSystemUi()
        window.statusBarColor = getColorFromAttr(ThemeAttrs.detailsStatusBar)

        // Gives the fragment container a bottom margin equal to the system bars' bottom inset,
        // which keeps it clear of them.
        findViewById<ConstraintLayout>(ViewIds.rootLayout)?.setOnApplyInsetsPadding { _, insets ->
            insets.getInsets(WindowInsetsCompat.Type.systemBars()).also { systemBarsInsets ->
                findViewById<FrameLayout>(ViewIds.fragmentContainer)?.setMarginsForSides(
                    bottom = systemBarsInsets.bottom
                )
            }
        }
        // After recreation the fragment manager restores the fragments, so a new MigrationFragment
        // is added only on first creation.
        if (savedInstanceState == null) {
            showRebrandingFragment()
        }
    }

    private fun launchAuthentication() {
        startTVAPILoginActivity.launch(
            TvApiLoginContract.TvApiLoginData(
                logInWithSavedSsoToken = true
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // The flag is public and set from outside. It is cleared on every resume, so each setting
        // unwinds the steps only once.
        if (shouldGoBackToMigrationWelcomeScreen) {
            popWelcomeFragments()
        }
        shouldGoBackToMigrationWelcomeScreen = false
    }

    companion object
}
