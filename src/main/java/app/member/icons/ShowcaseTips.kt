/*
 * Builds onboarding tip bubbles on a Showcase, keyed by a string identifier. A tip shows only when
 * the feature config turns tips on, the preferences report the enabled state, and the identifier's
 * own flag, where it has one, is true. Titles and descriptions are translation keys chosen per
 * identifier. createTipShowcase starts a new showcase, addTipToShowcase adds a bubble to one being
 * built, and showTipOnShowcase adds an arrowless bubble and starts it at once.
 */
package app.member.icons

import android.app.Activity
import android.view.View

import app.config.AppPreferences
import app.config2.FeatureConfig
import app.di2.Translator
import app.norvator.tv.norvator.ExApplication
import tv.norvator.norvator_components.Showcase

object ShowcaseTips {

    private val sharedPrefs: AppPreferences
        get() {
            return ExApplication.component.provideSharedPrefs()
        }

    /**
     * Unknown identifiers get an empty title. Matching is case-sensitive, so "settings" does not
     * match "SETTINGS".
     */
    private fun getTipTitle(identifier: String, translator: Translator): String =
        when(identifier) {
        "SETTINGS" -> translator.translateArgs("sg.ui.tip.settings.title")
        "chromecast" -> translator.translateArgs("sg.ui.cast.tip.title")
        "download" -> translator.translateArgs("sg.ui.action.download")
        "recordings" -> translator.translateArgs("sg.ui.action.record")
        "reminder" -> translator.translateArgs("sg.ui.action.reminder")
        "TVGUIDE_FAV" -> translator.translateArgs("sg.ui.epg.guide")
        "bookmark" -> translator.translateArgs("sg.ui.action.bookmark")
        else -> ""
    }

    private fun getTipDescription(identifier: String, translator: Translator): String =
        when(identifier) {
        "SETTINGS" -> translator.translateArgs("sg.ui.tip.settings.desc")
        "chromecast" -> translator.translateArgs("sg.ui.cast.tip.text")
        "download" -> translator.translateArgs("sg.ui.tutorial.download")
        "recordings" -> translator.translateArgs("sg.ui.tutorial.recordings")
        "reminder" -> translator.translateArgs("sg.ui.tutorial.reminder")
        "TVGUIDE_FAV" -> translator.translateArgs("sg.ui.tip.favourite_channels")
        "bookmark" -> translator.translateArgs("sg.ui.tutorial.bookmark")
        else -> ""
    }

    /**
     * Identifiers without a flag of their own, such as "download", "bookmark" or any unknown
     * string, are enabled whenever tips in general are.
     */
    private fun isTipEnabled(identifier: String?, flavorConstantsKt: FeatureConfig): Boolean {
        if (!flavorConstantsKt.tips || !sharedPrefs.isEnabledState()) return false

        return when (identifier) {
            // A null identifier passes this check, but the callers then add nothing, because they
            // act only on a non-null identifier.
            null -> true
            "chromecast" -> flavorConstantsKt.tipChromecast
            "reminder" -> flavorConstantsKt.tipEpgDetailsReminder
            "recordings" -> flavorConstantsKt.tipEpgDetailsRecording
            "TVGUIDE_FAV" -> flavorConstantsKt.tipTvguideFav
            "SETTINGS" -> flavorConstantsKt.tipSettings
            else -> true
        }
    }

    fun createTipShowcase(identifier: String?, translator: Translator, flavorConstantsKt: FeatureConfig, view: View): Showcase =
        addTipToShowcase(identifier, translator, flavorConstantsKt, view, Showcase.create(view.context as Activity))

    fun addTipToShowcase(identifier: String?, translator: Translator, flavorConstantsKt: FeatureConfig, view: View, showcase: Showcase): Showcase {
        if (isTipEnabled(identifier, flavorConstantsKt)) {
            identifier?.let {
                // The identifier also serves as the bubble's key.
                showcase.addBubble(view, identifier, getTipTitle(identifier, translator), getTipDescription(identifier, translator))
            }
        }
        return showcase
    }

    /**
     * With a null showcase nothing is added or started.
     */
    fun showTipOnShowcase(identifier: String?, translator: Translator, flavorConstantsKt: FeatureConfig, view: View, showcase: Showcase?) {
        if (isTipEnabled(identifier, flavorConstantsKt)) {
            identifier?.let {
                showcase?.addArrowlessBubble(view, identifier, getTipTitle(identifier, translator), getTipDescription(identifier, translator))?.start()
            }
        }
    }
}
