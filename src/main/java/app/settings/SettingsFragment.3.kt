package app.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.tvapi.components.InboxComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.vellaro.PvrVariant
import app.vellaro.toPvrVariant
import app.di3.DrawableIds
import kotlin.coroutines.EmptyCoroutineContext

class SettingsFragment : BaseFragmentWithBinding<AppSettingsFragmentBinding>() {

    private val viewModel by viewModels<SettingsViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSettings()
    }

    private fun initSettings() {
        legalLinks.setSettingClickListener(getString(R.string.app_settings_terms_title),
            ::onTermsConditionClick)
        legalLinks.setSettingClickListener(getString(R.string.app_settings_legal_title),
            ::onPrivacyPolicyClick)
    }

    // Collection starts lazily and only once the owner has reached RESUMED.
    private fun bindText(owner: LifecycleOwner, texts: Flow<String>, textView: TextView) {
        owner.lifecycleScope.launch {
            // The lazy job is a child of the outer launch, so it is cancelled with the owner's
            // lifecycleScope; once started it keeps collecting even after the owner leaves
            // RESUMED.
            val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                texts.collect {
                    textView.text = it
                }
            }
            owner.withResumed { job.start() }
        }
    }

    // Rebuilds the menu items on every emission, once the owner has reached RESUMED.
    private fun showMenu(owner: LifecycleOwner, updates: Flow<String>, components: List<NavigationComponent>) {
        owner.lifecycleScope.launch {
            val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                // The emitted value is not read; every emission just triggers a full rebuild from
                // components.
                updates.collect {
                    // Items added at runtime carry no id; drop them before adding the new ones
                    menuContainer?.let { container ->
                        for (index in container.childCount - 1 downTo 0) {
                            val child = container.getChildAt(index)
                            if (child.id == View.NO_ID) {
                                container.removeView(child)
                            }
                        }
                    }
                    for (component in components) {
                        val variant = component.mainComponent.toPvrVariant()
                        // Components with variant NONE are always shown; PVR ones need both a
                        // supported variant and PVR availability.
                        if (variant != PvrVariant.NONE) {
                            if (!viewModel.supportsPvrVariant(variant)) continue
                            if (!viewModel.isPvrAvailable()) continue
                        }
                        val item = SettingsItemView(requireContext())
                        item.setBackgroundResource(DrawableIds.settingsItemBackground)
                        // A translated label wins over the title; the title is used only when
                        // label is null.
                        item.setTitle(component.label?.let { translator.translate(it) } ?: component.title)
                        item.setOnClickListener {
                            viewModel.onMenuItemClick()
                            openComponent(component)
                        }
                        if (component.mainComponent is InboxComponent) {
                            item.tag = "badge"
                            // Clear the badge first so the item shows no stale count until
                            // loadInboxBadge returns.
                            item.setSummaryAsBadge(null)
                            // Scoped to the view lifecycle, so the badge load is cancelled when
                            // the view is destroyed.
                            viewLifecycleOwner.lifecycleScope.launch {
                                item.setSummaryAsBadge(loadInboxBadge())
                            }
                        }
                        item.setIconCode(component.icon)
                        menuContainer?.addView(item)
                    }
                    // Runs once per emission, after all items are added.
                    menuContainer?.updateSettingsItems()
                }
            }
            owner.withResumed { job.start() }
        }
    }
}
