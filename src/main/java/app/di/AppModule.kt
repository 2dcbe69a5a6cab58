/*
 * Factory methods wiring the translation pieces together. A TranslationsRepository is created from
 * the application and a coroutine scope. Its new-translations event is exposed as
 * TranslationsFlow. The repository, preferences, feature config and a BBCode text processor feed
 * TranslatorImpl. The app name is read from a string resource.
 */
package app.di

import android.app.Application
import app.norvator.tv.norvator.model.common.AppName
import app.config.AppPreferences
import app.config.StringResources
import kotlinx.coroutines.CoroutineScope
import app.config2.FeatureConfig
import org.kefirsf.bb.TextProcessor
import org.kefirsf.bb.BBProcessorFactory
import app.di2.Translator
import app.di2.TranslatorImpl
import app.translations.TranslationsFlow
import app.translations.TranslationsRepository
import app.translations.TranslationsStore

class AppModule {
    fun createStringsManager(
        sharedPrefs: AppPreferences,
        textProcessor: TextProcessor,
        flavorConstantsKt: FeatureConfig,
        translations: TranslationsStore
    ): Translator {
        // TranslatorImpl takes its arguments in a different order from this method's parameters,
        // with the store first and the text processor last.
        return TranslatorImpl(translations, sharedPrefs, flavorConstantsKt, textProcessor)
    }

    fun provideAppName(application: Application): AppName {
        // Reads through the application context, so the name is resolved against the app's
        // configuration, not an activity's.
        val name = application.applicationContext.getString(StringResources.stringId)
        return AppName(name)
    }

    fun provideTranslationsCache(translationsRepository: TranslationsStore): TranslationsFlow {
        // Returns the event flow owned by the given store, so subscribers see the same events as
        // that repository.
        return translationsRepository.getNewTranslationsEvent()
    }

    fun createTranslationsRepository(
        application: Application,
        scope: CoroutineScope
    ): TranslationsStore {
        return TranslationsRepository(application, scope)
    }

    fun createTextProcessor(): TextProcessor {
        // Each call creates a new processor from the factory's default configuration.
        return BBProcessorFactory.getInstance().create()
    }
}
