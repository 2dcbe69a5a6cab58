/*
 * Rebuilds the label rules whenever the stored labels change, the translations flow emits, or
 * entitlements change to a different value. The translations value itself is ignored; each
 * emission only re-runs translation of the label texts. Sharing with WhileSubscribed and a replay
 * of one hands the latest rules to each new subscriber.
 */
package app.di.factories

import app.channel.bouquet.EntitlementsRepository
import app.config.AppPreferences
import kotlinx.coroutines.CoroutineScope
import app.di2.Translator
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.extensions.parseToColorInt
import app.translations.TranslationsFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

class AssetLabelsProvider(
    private val translator: Translator,
    sharedPrefs: AppPreferences,
    newTranslationsEvent: TranslationsFlow,
    entitlementsController: EntitlementsRepository,
    scope: CoroutineScope,
) {

    val assetLabelsRules = combine(
        sharedPrefs.subscribe { assetLabels },
        newTranslationsEvent,
        entitlementsController.entitlementsFlow.distinctUntilChanged(),
        transform = { labels, _, entitlements ->
            AssetLabelsRules(
                labels.map {
                    // A null label or colour becomes an empty string before translation and colour
                    // parsing; the id passes through unchanged.
                    AssetLabel(translator.translateAsync(it.label.orEmpty()), it.backgroundColor.orEmpty().parseToColorInt(), it.id)
                },
                entitlements ?: UserEntitlements()
            )
        }
    ).shareIn(scope, SharingStarted.WhileSubscribed(), 1)
}
