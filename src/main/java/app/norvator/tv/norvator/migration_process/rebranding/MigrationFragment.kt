/*
 * Shows a translated migration prompt with a background image, a title, a description, a skip
 * button and a next button. Pressing next picks a MigrationStep from three inputs: whether
 * migration is completed, whether a legacy SSO token is stored, and isAppInstalled. It then swaps
 * in the fragment for that step on the parent fragment manager. Each resume also writes the invite
 * timestamp to preferences.
 */
package app.norvator.tv.norvator.migration_process.rebranding

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.cache.DefaultViewModelFactoryProvider
import app.norvator.tv.norvator.R
import extensions.isAppInstalled
import app.norvator.tv.norvator.model.tvapi.now
import app.tracking.AnalyticsScreen
import app.ui.support.loadImage
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch

class MigrationFragment : Fragment(R.layout.rebranding_screen_content), AnalyticsScreen {
    private val viewModel by viewModels<MigrationViewModel> { DefaultViewModelFactoryProvider() }

    private var migrationButton: MaterialButton? = null

    override val screenName: String
        get() = "migration_screen"

    /**
     * Every resume overwrites the invite timestamp with now, so it records the latest showing and
     * not the first.
     */
    override fun onResume() {
        super.onResume()
        (viewModel).sharedPrefs.migrationInviteTimestamp = now
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isInstalled = requireContext().isAppInstalled()
        val rebrandPhase = this.rebrandPhase

        view.findViewById<AppCompatImageView>(R.id.imageRebrandingBg)?.apply {
            // The image loads only when a URL is stored, and the load runs in the fragment's
            // lifecycleScope.
            viewModel.sharedPrefs.rebrandImage?.let { url ->
                lifecycleScope.launch {
                    viewModel.translator.fetchTranslationAsync(url).let { this@apply.loadImage(it) }
                }
            }
        }

        view.findViewById<TextView>(R.id.itemtitle)?.apply {
            text = viewModel.translator.translateArgs("sg.ui.migrate.title")
        }
        view.findViewById<TextView>(R.id.descriptionText)?.apply {
            text = viewModel.translator.translateArgs("sg.ui.migrate.desc")
        }

        view.findViewById<TextView>(R.id.button_skip)?.apply {
            // Skip is hidden in the FORCED phase or when isAppInstalled is true; INVISIBLE still
            // keeps its layout space.
            visibility =
                if (rebrandPhase == RebrandingPhase.FORCED || isInstalled) View.INVISIBLE
                else View.VISIBLE
            // The enabled state follows visibility, so the two stay in step.
            isEnabled = visibility == View.VISIBLE
            text = viewModel.translator.translateArgs("sg.ui.migrate.action.skip")
            setOnClickListener(::onSkipClicked)
        }

        view.findViewById<MaterialButton>(R.id.btnNext)?.apply {
            text = viewModel.translator.translateArgs("sg.ui.action.next")
            setOnClickListener(::onNextClicked)
        }.also {
            this@MigrationFragment.migrationButton = it
        }
    }

    /**
     * Skip only delegates to the activity's back handling and writes nothing to preferences.
     */
    private fun onSkipClicked(view: View) {
        activity?.onBackPressed()
    }

    private fun onNextClicked(view: View) {
        // Installation is checked again at click time because it can change after the view was
        // created.
        val isInstalled = requireContext().isAppInstalled()

        val nextStep = resolveNextStep(isInstalled = isInstalled)
        showStep(nextStep)
    }

    private fun showStep(nextStep: MigrationStep) {
        // If the factory returns null, the current screen stays unchanged.
        RebrandingFragmentFactory.createFragment(nextStep)?.let {
            parentFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    R.anim.step_enter, R.anim.step_exit,
                    android.R.anim.slide_in_left, android.R.anim.slide_out_right
                )
                replace(R.id.rebrandingScreenFragment, it)
                // The back stack entry lets back return to this screen, using the slide
                // animations.
                addToBackStack(null)
                // The commit is skipped once the parent manager is destroyed, because committing
                // then would throw.
                if (!parentFragmentManager.isDestroyed)
                    commit()
            }
        }
    }

    private fun resolveNextStep(isInstalled: Boolean): MigrationStep {
        // Eligible means migration is not completed and a non-blank legacy token exists. Eligible
        // and installed gives AUTHENTICATE. Eligible but not installed gives INSTALL. Not eligible
        // but installed gives DELETE. For example, a completed migration with the app absent gives
        // DEMO_INSTALL.
        val isEligibleToMigrate = !viewModel.hasCompletedMigration() && viewModel.hasLegacyToken()
        return when {
            isEligibleToMigrate && isInstalled -> MigrationStep.AUTHENTICATE

            isEligibleToMigrate && !isInstalled -> MigrationStep.INSTALL

            !isEligibleToMigrate && isInstalled -> MigrationStep.DELETE

            else -> MigrationStep.DEMO_INSTALL
        }
    }
}
