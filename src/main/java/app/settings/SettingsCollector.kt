/*
 * Refreshes the settings screen's text each time the collected flow emits. Each emission reads the
 * same fixed set of keys through the fragment's translator to set item titles, labels and button
 * text. It also sets the members item summary from a stored preference, updates navigation state
 * and then styles the manage button. The emitted value only triggers the refresh and is never
 * passed to any lookup, while the fragment supplies every view, the translator and the shared
 * preferences.
 */
package app.settings

import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import androidx.core.content.ContextCompat
import app.ui.support.getBrandColorId
import kotlinx.coroutines.flow.FlowCollector

/**
 * Keeps the fragment so every emission can read its current views rather than references captured
 * once.
 */
internal class SettingsCollector<T>(
    private val fragment: SettingsFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast throws ClassCastException when an emitted value is not a String, so the
        // upstream flow must emit Strings.
        @Suppress("UNUSED_VALUE")
        val key = value as String
        // Each view accessor may return null, and the safe call then skips that one item while the
        // rest are still updated.
        fragment.languageItem()?.setTitle(fragment.translator.translateAsync("sg.ui.language"))
        fragment.settingsNavButton()?.text = fragment.translator.translateAsync("sg.ui.nav.btn.settings")
        fragment.usageText()?.text = fragment.translator.translateAsync("sg.ui.settings.usage")
        fragment.companyLabel()?.text = fragment.translator.translateAsync("sg.ui.about.company.label")
        fragment.devicesConnectedTitle()?.text = fragment.translator.translateAsync("sg.ui.devices.connected.title")
        fragment.helpText()?.text = fragment.translator.translateAsync("sg.ui.settings.help")

        fragment.parentalControlItem()?.setTitle(fragment.translator.translateAsync("sg.ui.account.parentalcontrol"))
        fragment.pickAndMixItem()?.setTitle(fragment.translator.translateAsync("sg.ui.pickandmix.title"))

        fragment.loggedInLabel()?.text = fragment.translator.translateAsync("sg.ui.signin.logged_in.label")

        // Uses the same key as the connected-devices title above, so the item and that title show
        // the same text.
        fragment.devicesItem()?.setTitle(fragment.translator.translateAsync("sg.ui.devices.connected.title"))
        fragment.qrPairItem()?.setTitle(fragment.translator.translateAsync("sg.ui.account.qr.pair"))
        fragment.tutorialItem()?.setTitle(fragment.translator.translateAsync("sg.ui.settings.tutorial"))
        fragment.resetTipsItem()?.setTitle(fragment.translator.translateAsync("sg.ui.settings.reset.tips"))
        fragment.mobileDataItem()?.setTitle(fragment.translator.translateAsync("sg.ui.mobiledata.title"))
        fragment.faqItem()?.setTitle(fragment.translator.translateAsync("sg.ui.settings.faq"))
        fragment.termsItem()
            ?.setTitle(fragment.translator.translateAsync("sg.ui.settings.terms_conditions"))
        fragment.privacyPolicyItem()
            ?.setTitle(fragment.translator.translateAsync("sg.ui.settings.privacy.policy"))
        fragment.developerDetailsItem()
            ?.setTitle(fragment.translator.translateAsync("sg.ui.settings.developer_details"))
        fragment.logoutText()
            ?.text = fragment.translator.translateAsync("sg.ui.action.logout")
        fragment.supportItem()
            ?.setTitle(fragment.translator.translateAsync("sg.ui.settings.support"))

        fragment.aboutItem()
            ?.setTitle(fragment.translator.translateAsync("sg.ui.about"))

        fragment.storageItem()
            ?.setTitle(fragment.translator.translateAsync("sg.ui.storage"))

        fragment.downloadsItem()
            ?.setTitle(fragment.translator.translateAsync("sg.ui.settings.downloads"))
        fragment.membersItem()
            ?.setTitle(fragment.translator.translateAsync("sg.ui.settings.members"))
        // The summary follows the preference: true picks the enabled status key and false the
        // disabled one, and it is re-read on each emission.
        fragment.membersItem()
            ?.setSummary(fragment.translator.translateAsync(
                if (fragment.sharedPrefs.displayMembersScreenAtEachStart) {
                    "sg.ui.status.enabled"
                } else {
                    "sg.ui.status.disabled"
                },
            ))
        fragment.regionSelectorItem()
            ?.setTitle(fragment.translator.translateAsync("sg.ui.region_selector"))

        // Runs after all titles and labels are set and before the manage button is styled.
        fragment.updateNavigationState()

        // The brand color is applied only when getBrandColorId returns a non-null resource id;
        // ContextCompat.getColor then resolves that id against the button's context, otherwise the
        // text keeps its current color.
        fragment.manageButton()?.let { manageButton ->
            manageButton.context.getBrandColorId()?.let { colorRes ->
                val brand = ContextCompat.getColor(manageButton.context, colorRes)
                manageButton.setTextColor(brand)
            }

            manageButton.text = fragment.translator.translateAsync("sg.ui.member.manage")
            // The button role is posted only after the text is set.
            manageButton.postRoleAccessibility(AccessibilityRole.BUTTON)
        }
    }
}
