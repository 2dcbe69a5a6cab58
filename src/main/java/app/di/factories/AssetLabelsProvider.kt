package app.di.factories

import app.channel.bouquet.EntitlementsRepository
import app.config.AppPreferences
import kotlinx.coroutines.CoroutineScope
import app.di2.Translator
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.extensions.parseToColorInt
import app.translations.TranslationsFlow
import flow.ResourceIds
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.shareIn

class AssetLabelsProvider(
    private val translator: Translator,
    sharedPrefs: AppPreferences,
    newTranslationsEvent: TranslationsFlow,
    entitlementsController: EntitlementsRepository,
    scope: CoroutineScope,
) {

    /**
     * Rebuilds the rules whenever the label preference, a translation event or distinct
     * entitlements change. The event's value is ignored and only triggers re-translation.
     */
    val assetLabelsRules = combine(
        sharedPrefs.subscribe { assetLabels },
        newTranslationsEvent,
        entitlementsController.entitlementsFlow.distinctUntilChanged(),
        transform = { labels, _, entitlements ->
            AssetLabelsRules(
                labels.map {
                    AssetLabel(translator.translateAsync(it.label), it.backgroundColor.parseToColorInt(), it.id)
                },
                entitlements
            )
        }
    ).shareIn(scope, ResourceIds.Companion.startPolicy(), 1)
}
