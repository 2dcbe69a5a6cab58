/*
 * Shows the mobile data settings screen: up to four stream-quality rows and a Wi-Fi-only switch,
 * backed by MobileDataViewModel. Once the view is inflated, bindViews looks up every view, fills
 * the rows that match the view model's options, dims the background by the stored Wi-Fi-only flag
 * and then wires the switch. Clicks and toggles go through private companion functions that first
 * write the choice to the view model and only then refresh the checkmarks or dimming, so the
 * screen follows what was saved. The view fields stay null until onViewCreated runs, and every use
 * of them goes through a safe call.
 */
package app.di.flavor

import accessibility.AccessibilityRole
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import app.cache.DefaultViewModelFactoryProvider
import app.di3.ViewIds
import app.di3.ViewIds2
import app.navbar.Enableable
import app.norvator.tv.norvator.ds.models.choose_option.OptionModel
import app.norvator.tv.norvator.model.settings.RestrictionType
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.tracking.AnalyticsScreen
import app.tracking2.TrackedFragment
import app.ui.support.findViewAndSetRole
import app.ui.support.setViewEnabled
import tv.norvator.norvator_components.FontImageView

class MobileDataFragment : TrackedFragment(), Enableable, AnalyticsScreen {

    /**
     * Created lazily on first access through the factory from DefaultViewModelFactoryProvider, and
     * scoped to this fragment, so it outlives configuration changes.
     */
    private val viewModel: MobileDataViewModel by viewModels { DefaultViewModelFactoryProvider() }
    /**
     * This and the fields below are assigned in bindViews from the inflated layout and are null
     * before that.
     */
    private var ll_background_layout: LinearLayout? = null
    private var quality_choice_desc: TextView? = null
    private var ll_low_quality: ConstraintLayout? = null
    private var low_quality_divider: View? = null
    private var ll_average_quality: ConstraintLayout? = null
    private var average_quality_divider: View? = null
    private var ll_better_quality: ConstraintLayout? = null
    private var better_quality_divider: View? = null
    private var ll_best_quality: ConstraintLayout? = null
    private var wifi_only_checkbox: ConstraintLayout? = null

    /**
     * Fixed name this screen reports through AnalyticsScreen.
     */
    override val screenName: String get() = "data-usage"

    /**
     * Calls setViewEnabled with the opposite of the argument and sets the alpha. Example: true
     * gives setViewEnabled(false) and alpha 0.5, false gives setViewEnabled(true) and alpha 1.
     * Nothing happens, and null is returned, if the background layout is not bound.
     */
    private fun setBackgroundDimmed(enableViews: Boolean) = ll_background_layout?.run {
        setViewEnabled(this, !enableViews)
        alpha = if (enableViews) 0.5f else 1f
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(ViewIds2.fragment_mobile_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding waits until here because the lookups need the inflated hierarchy.
        bindViews(view)
    }

    private fun bindViews(view: View) {
        quality_choice_desc = view.findViewById(ViewIds.quality_choice_desc)

        // Each quality row is looked up with the RADIO accessibility role. Its divider is a
        // separate view shown only when the row is bound.
        ll_low_quality = view.findViewAndSetRole<ConstraintLayout>(ViewIds.ll_low_quality, AccessibilityRole.RADIO)
        low_quality_divider = view.findViewById(ViewIds.low_quality_divider)

        ll_average_quality = view.findViewAndSetRole<ConstraintLayout>(ViewIds.ll_average_quality, AccessibilityRole.RADIO)
        average_quality_divider = view.findViewById(ViewIds.average_quality_divider)

        ll_better_quality = view.findViewAndSetRole<ConstraintLayout>(ViewIds.ll_better_quality, AccessibilityRole.RADIO)
        better_quality_divider = view.findViewById(ViewIds.better_quality_divider)

        ll_best_quality = view.findViewAndSetRole<ConstraintLayout>(ViewIds.ll_best_quality, AccessibilityRole.RADIO)

        wifi_only_checkbox = view.findViewById(ViewIds.wifi_only_checkbox)

        ll_background_layout = view.findViewById(ViewIds.ll_background_layout)

        view.findViewById<TopComponentToolbar>(ViewIds.toolbar).apply {
            setupBackButton { onToolbarBack(this@MobileDataFragment, it) }
            setTitle(translator.translateArgs("sg.ui.mobiledata.title"))
        }

        // The section heading is a translation key that the view model's translator resolves.
        quality_choice_desc?.text = viewModel.translator.translateArgs("sg.ui.mobiledata.section.title")

        // Only rows whose type appears in the options are filled and made visible; rows for absent
        // types keep whatever state the layout gives them. The BEST row has no divider. An empty
        // list skips the loop.
        viewModel.getOptions().takeIf { it.isNotEmpty() }?.forEach {
            when (it.type) {
                RestrictionType.LOW -> bindOption(ll_low_quality, low_quality_divider, it)
                RestrictionType.AVERAGE -> bindOption(ll_average_quality,average_quality_divider, it)
                RestrictionType.BETTER -> bindOption(ll_better_quality, better_quality_divider, it)
                RestrictionType.BEST -> bindOption(ll_best_quality, null, it)
            }
        }
        // The stored flag is used, so the screen opens dimmed exactly when the switch will show as
        // on.
        setBackgroundDimmed(viewModel.isWifiOnly)
        bindWifiOnlyCheckbox()
    }

    /**
     * Shows the check icon on the row of the clicked type and hides it on the other three, without
     * rebuilding the options.
     */
    private fun updateQualitySelection(selectedOption: OptionModel) {
        setCheckmarkVisible(ll_low_quality, selectedOption.type == RestrictionType.LOW )
        setCheckmarkVisible(ll_average_quality, selectedOption.type == RestrictionType.AVERAGE )
        setCheckmarkVisible(ll_better_quality, selectedOption.type == RestrictionType.BETTER )
        setCheckmarkVisible(ll_best_quality, selectedOption.type == RestrictionType.BEST )
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so rows keep their layout when the
     * selection moves. Nothing happens if the row or its check_icon is missing.
     */
    private fun setCheckmarkVisible(rootView: View?, actual: Boolean) {

        rootView?.findViewById<FontImageView>(ViewIds.check_icon)?.let {
            it.visibility = when {
                actual -> View.VISIBLE
                else -> View.INVISIBLE
            }
        }

    }

    private fun bindWifiOnlyCheckbox() {
        wifi_only_checkbox?.run {
            findViewById<TextView>(ViewIds.title).text = viewModel.translator.translateArgs("sg.ui.mobiledata.wifi.only")
            findViewById<TextView>(ViewIds.description).run {
                text = viewModel.translator.translateArgs("sg.ui.mobiledata.wifi.desc")
                visibility = View.VISIBLE
            }
            val switch = findViewById<SwitchCompat>(ViewIds.switch_compat)
            // The saved value is applied before the listener is attached, so this initial
            // setChecked does not call onWifiOnlyToggled or send a tracking event.
            switch?.setChecked(viewModel.isWifiOnly)
            switch?.setOnCheckedChangeListener { button, isChecked -> onWifiOnlyToggled(this@MobileDataFragment, button, isChecked) }
            switch?.setContentDescription(viewModel.translator.translateArgs("sg.ui.mobiledata.wifi.only"))
        }
    }

    /**
     * Title and description are translation keys from the model. The checkmark follows
     * model.actual. The click listener captures this model, so a tap stores exactly this option.
     * The divider, when given, is shown with the row.
     */
    private fun bindOption(rootView: View?, divider: View?, model: OptionModel) {
        rootView?.run {
            visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.title).text = viewModel.translator.translateArgs(model.title)
            findViewById<TextView>(ViewIds.description).text = viewModel.translator.translateArgs(model.desc)
            setCheckmarkVisible(rootView, model.actual)
            setOnClickListener { onOptionClicked(this@MobileDataFragment, model, it) }
        }
        divider?.visibility = View.VISIBLE
    }

    companion object {

        private fun onToolbarBack(fragment: MobileDataFragment, view: View) {
            // requireActivity throws IllegalStateException if the fragment is not attached to an
            // activity.
            fragment.requireActivity().onBackPressed()
        }

        private fun onWifiOnlyToggled(fragment: MobileDataFragment, compoundButton: CompoundButton, isChecked: Boolean) {
            // The flag is saved, which also sends the cellular-block tracking event, before
            // dimming, so the background matches the stored value.
            fragment.viewModel.setWifiOnly(isChecked)
            fragment.setBackgroundDimmed(isChecked)

        }

        private fun onOptionClicked(fragment: MobileDataFragment, model: OptionModel, view: View) {
            // The option is stored first, then only the checkmarks change; row titles and
            // visibility are not recomputed.
            fragment.viewModel.selectOption(model)

            fragment.updateQualitySelection(model)

        }
    }
}
