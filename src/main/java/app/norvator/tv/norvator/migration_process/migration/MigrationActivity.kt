/*
 * Shows a migration prompt whose texts come from a MigrationState chosen by the "rebrand_phase"
 * intent extra. refreshViews binds the title, info, description, main button and skip button from
 * that state. onResume switches to ALREADY_INSTALLED_STATE once the target app is installed, then
 * rebinds the views. Back presses either send the task to the background, or log out and finish
 * with RESULT_OK, which MigrationContract reads. launchLoginForAuthentication only stores the
 * login launch, and performLogout runs it later.
 */
package app.norvator.tv.norvator.migration_process.migration

import app.cache.ActivityViewModelStoreProvider
import app.cache.DefaultViewModelFactoryProvider
import app.cache.finishWithResultOk
import app.cache.hideSystemUi
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.migration_process.rebranding.RebrandingPhase
import app.norvator.tv.norvator.model.common.SpecificOwners
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import base.BaseActivity
import com.google.android.material.button.MaterialButton
import extensions.isAppInstalled
import kotlinx.coroutines.launch
import resources.R
import app.tracking.AnalyticsScreen
import app.tvlogin.TvApiLoginContract.TvApiLoginData
import app.ui.support.loadImage
import app.ui.support.setTextOrHide

class MigrationActivity : BaseActivity(), AnalyticsScreen {
    private val viewModel: MigrationViewModel by ViewModelLazy(
        MigrationViewModel::class,
        { viewModelStore },
        { DefaultViewModelFactoryProvider() }
    )
    private var migrationStatus: MigrationState? = null
    /**
     * This is a no-op until launchLoginForAuthentication replaces it with a forced TV API login
     * launch. performLogout runs it just before finishing.
     */
    private var onLogoutCase: (() -> Unit) = {}
    private var migrationButton: MaterialButton? = null

    private fun performLogout() {
        onLogoutCase()
        finishWithResultOk()
    }

    private fun refreshViews() {
        findViewById<TextView>(R.id.migration_title)?.also {
            it.text = viewModel.translator.translateArgs("sg.ui.mycanal.migrate.pretitle")
        }
        findViewById<TextView>(R.id.migration_info)?.also {
            it.setTextOrHide(migrationStatus?.info?.let(viewModel.translator::translateArgs))
        }
        findViewById<TextView>(R.id.migration_description)?.also {
            it.setTextOrHide(migrationStatus?.description?.let(viewModel.translator::translateArgs))
        }
        findViewById<MaterialButton>(R.id.migrate_cta)?.also {
            it.text = migrationStatus?.action?.let(viewModel.translator::translateArgs)
            it.setOnClickListener { _ ->
                lifecycleScope.launch {
                    // This passes whether the target app is installed. The invite timestamp is
                    // reset to -1 only after openMigrationTarget returns.
                    viewModel.openMigrationTarget(it.context, isOneAppInstalled())
                    viewModel.sharedPrefs.rebrandingInviteTimestamp = -1L
                }
            }
        }.also { migrationButton = it }
        findViewById<TextView>(R.id.skip_cta)?.also {
            // Only INVITE_STATE has a secondaryAction, so the skip button is visible and enabled
            // for that state alone and is gone and disabled otherwise. Its click goes through
            // onBackPressed.
            it.visibility = migrationStatus?.secondaryAction?.let { View.VISIBLE } ?: View.GONE
            it.isEnabled = it.visibility == View.VISIBLE
            it.text = migrationStatus?.secondaryAction?.let(viewModel.translator::translateArgs)
            it.setOnClickListener { onBackPressed() }
        }
    }

    private fun isOneAppInstalled(): Boolean = isAppInstalled(this, SpecificOwners.CANAL_PLUS_ONEAPP.packageName)

    override val screenName: String
        get() = "migration_to_oneapp_screen"

    override fun onBackPressed() {
        trackScreen()
        val state = migrationStatus
        // FORCED_STATE or an installed target app sends the task to the background. Any other
        // state, including null, logs out. Example: INVITE_STATE without the app runs onLogoutCase
        // and finishes with RESULT_OK.
        if (state == MigrationState.FORCED_STATE || isOneAppInstalled()) {
            moveTaskToBack(true)
        } else {
            performLogout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_migration)
        hideSystemUi()
        // If fromType finds no phase, migrationStatus stays null and every state-driven text below
        // receives null.
        migrationStatus = RebrandingPhase.fromType(intent.extras?.getString("rebrand_phase"))?.let { MigrationState.toState(it) }

        findViewById<AppCompatImageView>(R.id.logo)?.also { view ->
            viewModel.sharedPrefs.migrationImage?.let { logo ->
                lifecycleScope.launch {
                    viewModel.translator.fetchTranslationAsync(logo).also {
                        view.loadImage(it)
                    }
                }
            }
        }
        refreshViews()
    }

    override fun onResume() {
        super.onResume()
        val state = migrationStatus
        // This check runs on every resume, so returning after installing the app switches the
        // screen to the open-app texts.
        if (state != MigrationState.ALREADY_INSTALLED_STATE && isOneAppInstalled()) {
            migrationStatus = MigrationState.ALREADY_INSTALLED_STATE
            refreshViews()
        }
    }

    override fun launchLoginForAuthentication(authenticationApi: AuthenticationApi) {
        onLogoutCase = {
            startTVAPILoginActivity.launch(TvApiLoginData(forceLogIn = true))
        }
    }
}
