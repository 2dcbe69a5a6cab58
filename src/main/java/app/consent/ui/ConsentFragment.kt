/*
 * Shows one consent setting as a toolbar title, a switch and a description, all filled from the
 * setting the view model emits. The consent id travels from newInstance through the fragment
 * arguments to the view model in onViewCreated. Each emitted setting rebinds the switch, clearing
 * its change listener first and reattaching it afterwards, so user changes reach setSendStats. A
 * setting with an opt-out confirmation label also gets a click handler that shows a dialog and
 * then opens notification settings. A host context implementing ConsentCallback receives the close
 * event between onAttach and onDetach.
 */
package app.consent.ui

import io.reactivex.disposables.Disposable
import app.norvator.tv.norvator.ExApplication
import app.cache.DialogHelper
import app.cache.PermissionEvent
import app.cache.DefaultViewModelFactoryProvider
import app.config2.FeatureConfig
import app.provision.ConsentCallback
import res.Attrs
import res.Layouts
import app.di3.ViewIds
import app.ui.support.setOnApplyInsetsPadding
import app.ui.support.setTextAppearanceRes
import app.tracking.AnalyticsScreen
import app.deeplink.backAndTitleSpace
import app.deeplink.openNotificationSettings
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.switchmaterial.SwitchMaterial
import javax.inject.Inject
import kotlinx.coroutines.launch
import tv.norvator.norvator_components.FontImageView

class ConsentFragment : Fragment(Layouts.gdprSettingFragment), AnalyticsScreen {

    /**
     * Set by the injection call in onViewCreated, so reading it earlier throws.
     */
    @Inject
    lateinit var flavorConstantsKt: FeatureConfig

    override val screenName: String
        get() = ""

    /**
     * The factory lambda runs only when the view model is first accessed, and the instance is
     * scoped to this fragment.
     */
    private val viewModel by viewModels<GdprSettingViewModel> {
        DefaultViewModelFactoryProvider()
    }
    /**
     * Null when the host does not implement ConsentCallback, and then closing does nothing.
     */
    private var navigator: ConsentCallback? = null
    private var toggle: SwitchMaterial? = null

    private var dialogDisposable: Disposable? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast yields null instead of throwing for hosts without the callback interface.
        navigator = context as? ConsentCallback
    }

    override fun onDetach() {
        super.onDetach()
        navigator = null
        dialogDisposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This must come before the toolbar code below, which reads the lateinit
        // flavorConstantsKt.
        ExApplication.component.inject(this)

        super.onViewCreated(view, savedInstanceState)
        view.setOnApplyInsetsPadding(addTop = true, addBottom = true)
        val closeButton = view.findViewById<FontImageView>(ViewIds.closeButton)
        // The content description is set only once the suspending translate call returns, within
        // the fragment's lifecycle scope.
        lifecycleScope.launch {
            val closeText = viewModel.translate("sg.ui.action.close")
            closeButton.contentDescription = closeText
        }
        closeButton.setOnClickListener {
            onCloseClicked(it)
        }
        toggle = view.findViewById(ViewIds.settingToggle)
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed.
        viewModel.setting.observe(viewLifecycleOwner) {
            bindState(view, it)
        }

        // requireArguments throws without the newInstance bundle, and a missing key passes null on
        // to the view model.
        val consentId = requireArguments().getString(kConsentId)
        viewModel.consentId = consentId

        val headerText = view.findViewById<View>(ViewIds.toolbar).findViewById<TextView>(ViewIds.toolbarTitle)
        if (headerText != null && flavorConstantsKt.toolbarLogoAndTitleLeftAlignment) {
            val layoutParams = headerText.layoutParams
            val constraintLayoutParams =
                (if (layoutParams is ConstraintLayout.LayoutParams) layoutParams else null)
            constraintLayoutParams?.marginStart = headerText.context.backAndTitleSpace
            headerText.layoutParams = constraintLayoutParams
            headerText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            headerText.setTextAppearanceRes(Attrs.headingSubStyle)
        }
    }

    private fun onCloseClicked(view: View) {
        navigator?.onDismissed()
    }

    private fun bindState(rootView: View, setting: GdprSettingModel) {
        rootView.findViewById<AppCompatTextView>(ViewIds.toolbarTitle)?.text = setting.name

        toggle?.run {
            // clear the listener so that applying the state below does not trigger it
            setOnCheckedChangeListener(null)

            text = setting.name
            isChecked = setting.isAllowed
            // The messaging switch stays enabled, and any other switch follows optIn, so id "ads"
            // with optIn false is disabled.
            isEnabled = run {
                if (setting.id == "messaging") {
                    true
                } else setting.optIn
            }

            bindCheckedListener(this, setting)
        }

        rootView.findViewById<TextView>(ViewIds.description).text = setting.description

        // confirmation
        bindOptOutConfirm(setting)
    }

    // region Stats

    private fun bindCheckedListener(view: SwitchMaterial, item: GdprSettingModel) {
        view.setOnCheckedChangeListener { button, checked ->
            onToggleChanged(item, button, checked)
        }
    }

    private fun onToggleChanged(item: GdprSettingModel, button: CompoundButton, checked: Boolean) {
        // For messaging, a flip is undone by restoring isAllowed, and nothing is sent.
        if (item.id == "messaging") {
            button.isChecked = item.isAllowed
            return
        }

        // The switch is disabled after one accepted change, and only the next emitted setting
        // re-enables it through bindState.
        if (button.isEnabled) {
            button.isEnabled = false

            viewModel.setSendStats(checked)
        }
    }

    // endregion

    // region Opt Out confirmation

    private fun bindOptOutConfirm(setting: GdprSettingModel) {
        // Settings without a confirmation label get no click handler.
        val optOutLabel = setting.optOutConfirmLabel ?: return
        // This handler is added on top of the checked-change listener from bindCheckedListener.
        toggle?.setOnClickListener { view ->
            lifecycleScope.launch {
                val dialogState = DialogHelper.permissionConsentData(optOutLabel)
                val result: PermissionEvent = DialogHelper.showConsentDialog(
                    requireActivity(), setting.name, dialogState
                )
                // sending stays on only when the user explicitly allowed it
                val isOptingIn = (result == PermissionEvent.AllowEvent)
                viewModel.setSendStats(isOptingIn)

                // Notification settings open whatever the dialog result was.
                requireContext().openNotificationSettings()
            }
        }
    }

    // endregion

    companion object Factory {
        /**
         * The same key is written by newInstance and read in onViewCreated.
         */
        private const val kConsentId = "consentId"

        /**
         * onViewCreated depends on the arguments set here, so other construction paths fail there.
         */
        fun newInstance(consentId: String): ConsentFragment {
            return ConsentFragment().apply {
                arguments = bundleOf(kConsentId to consentId)
            }
        }
    }
}
