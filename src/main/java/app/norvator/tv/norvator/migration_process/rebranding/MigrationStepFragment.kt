/*
 * Shows one migration step: it fills the title, subtitle, icon and action button from the
 * MigrationStep, then reveals the matching logo and background panel. Pressing the button asks
 * RebrandingFragmentFactory for the next screen and swaps it into R.id.slot_migrate on the back
 * stack. When no fragment comes back, it launches the migration deeplink instead. The close button
 * pops the back stack, and the bound step also names the screen for analytics.
 */
package app.norvator.tv.norvator.migration_process.rebranding

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.cache.DefaultViewModelFactoryProvider
import app.norvator.tv.norvator.R
import com.google.android.material.imageview.ShapeableImageView
import extensions.isAppInstalled
import kotlinx.coroutines.launch
import resources.R as SR
import app.ui.support.setLayoutHeight
import app.ui.support.setOnApplyInsetsPadding
import app.ui.support.setMargins
import app.tracking.AnalyticsScreen
import tv.norvator.norvator_components.FontImageView

class MigrationStepFragment : Fragment(R.layout.solo_migrate_step), AnalyticsScreen {

    /**
     * Scoped to this fragment.
     */
    private val viewModel: MigrationViewModel by viewModels { DefaultViewModelFactoryProvider() }

    /**
     * Stays null until onViewCreated binds a step, and only then does screenName get a suffix.
     */
    private var step: MigrationStep? = null

    /**
     * For example, DELETE yields migration_screen_delete, while an unbound fragment reports plain
     * migration_screen.
     */
    override val screenName: String
        get() = "migration_screen${step?.run { "_$type" } ?: ""}"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on each insets pass so the close button sits below the system bars: its top margin
        // is the default margin plus the top inset.
        view.setOnApplyInsetsPadding { _, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val margin = resources.getDimensionPixelSize(tv.norvator.norvator_components.R.dimen.margin_default)
            view.findViewById<FontImageView?>(R.id.close)?.setMargins(top = margin + insets.top)
        }

        view.findViewById<FontImageView?>(R.id.close)?.setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        // If migrationStep is null, nothing below runs, the step field stays null and the views
        // keep their layout defaults.
        this.step = migrationStep?.also { step ->
            view.findViewById<TextView?>(R.id.title)?.text =
                viewModel.translator.translate(step.title)

            view.findViewById<TextView?>(R.id.subtitle)?.text =
                viewModel.translator.translate(step.subtitle)

            step.icon?.also { icon ->
                view.findViewById<FontImageView?>(R.id.icon)?.let {
                    it.applyIcon(icon)
                    it.isVisible = true
                }
            }

            view.findViewById<TextView?>(R.id.button)?.also {

                // set text according to app state if regular step not specified
                val actionText = step.button ?: resolveInstallAction()
                it.text = viewModel.translator.translate(actionText)

                // nextStep is read at click time; for DELETE it is null, which sends
                // navigateToStep down the deeplink path.
                it.setOnClickListener { navigateToStep(step.nextStep) }

                // handle different button text appearance for different action
                when (step) {
                    MigrationStep.DELETE -> it.setTextAppearance(R.style.NorvatorTextHoldButtonPrimary)
                    else -> it.setTextAppearance(R.style.NorvatorTextHoldButtonSecondary)
                }
            }
            bindStep(step, view)
        }
    }

    private fun bindStep(step: MigrationStep, view: View) {
        when (step) {
            // DELETE and both install steps reuse the R.id.migration_app panel and differ only in
            // the visuals applied; AUTHENTICATE uses its own panel.
            MigrationStep.DELETE -> bindDeleteStep(view.findViewById(R.id.migration_app))
            MigrationStep.AUTHENTICATE -> bindAuthenticateStep(view.findViewById(R.id.migration_authenticate))
            MigrationStep.INSTALL,
            MigrationStep.DEMO_INSTALL -> bindInstallStep(view.findViewById(R.id.migration_app))
        }
    }

    /**
     * Shows the old and new branding side by side: the nested delete panel gets the old logo and
     * the nested install panel gets the new one.
     */
    private fun bindAuthenticateStep(view: View) {
        view.findViewById<View>(R.id.migration_delete)
            .let { it.findViewById<AppCompatImageView>(R.id.image_migrate_logo) to it.findViewById<ShapeableImageView>(R.id.migrate_background) }
            .also { bindDeleteVisuals(it.first, it.second) }

        view.findViewById<View>(R.id.migration_install)
            .let { it.findViewById<AppCompatImageView>(R.id.image_migrate_logo) to it.findViewById<ShapeableImageView>(R.id.migrate_background) }
            .also { bindInstallVisuals(it.first, it.second) }

        view.isVisible = true
    }

    private fun bindDeleteStep(view: View) {
        val logo = view.findViewById<AppCompatImageView>(R.id.image_migrate_logo)
        val background = view.findViewById<ShapeableImageView>(R.id.migrate_background)

        bindDeleteVisuals(logo, background)

        view.isVisible = true
    }

    private fun bindDeleteVisuals(logo: AppCompatImageView?, background: ShapeableImageView?) {
        // Only the background depends on the branding flag; the logo here is always the old one.
        val backgroundId = when (viewModel.flavorConstants.isNewBranding()) {
            true -> SR.drawable.migrate_background_new
            else -> SR.drawable.migrate_background_old
        }

        background?.background =
            AppCompatResources.getDrawable(requireContext(), backgroundId)

        logo?.run {
            setLayoutHeight(context.resources.getDimensionPixelSize(SR.dimen.migrate_old_logo_height))
            setImageResource(R.drawable.ic_migrate_old_logo)
        }
    }

    private fun bindInstallVisuals(logo: AppCompatImageView?, background: ShapeableImageView?) {
        // Unlike bindDeleteVisuals, the background here is always the new one, whatever the
        // branding flag says.
        val backgroundId = SR.drawable.migrate_background_new

        background?.background =
            AppCompatResources.getDrawable(requireContext(), backgroundId)

        logo?.run {
            setLayoutHeight(context.resources.getDimensionPixelSize(SR.dimen.migrate_new_logo_height))
            setImageResource(R.drawable.ic_migrate_new_logo)
        }
    }

    private fun bindInstallStep(view: View) {
        val logo = view.findViewById<AppCompatImageView>(R.id.image_migrate_logo)
        val background = view.findViewById<ShapeableImageView>(R.id.migrate_background)

        bindInstallVisuals(logo, background)

        view.isVisible = true
    }


    private fun navigateToStep(nextStep: MigrationStep?) {

        // The factory decides from nextStep whether another screen follows; a null result ends the
        // chain.
        val fragment = RebrandingFragmentFactory.createFragment(nextStep)

        if (fragment != null) {
            val fragmentManager = parentFragmentManager
            val transaction = fragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right
                )
                .replace(R.id.slot_migrate, fragment)
                .addToBackStack(null)
            // If the parent manager is already destroyed, the transaction is built but never
            // committed, so the click does nothing.
            if (!fragmentManager.isDestroyed) {
                transaction.commit()
            }

        } else {
            // if there is no next step launch the migration deeplink
            lifecycleScope.launch {
                // After the deeplink is launched, the activity is told to return to the welcome
                // screen. The invite timestamp is then set to -1, which RebrandingMigrator adds
                // the rebrand delay to when it decides whether the invite has expired.
                viewModel.launchMigrationDeeplink(requireContext())
                (requireActivity() as? RebrandingActivity)?.shouldGoBackToMigrationWelcomeScreen =
                    true
                viewModel.sharedPrefs.migrationInviteTimestamp = -1
            }
        }
    }

    /**
     * Recognize current app state by simple installed check.
     */
    private fun resolveInstallAction(): String {
        // Decides on installation alone: installed gives the open action, otherwise the download
        // action.
        return if (requireContext().isAppInstalled())
            "sg.ui.migrate.action.open" else
            "sg.ui.migrate.action.download"
    }
}
