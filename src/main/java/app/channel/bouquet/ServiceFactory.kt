/*
 * Builds the bouquet, entitlement, stop-marker, provisioning, recording and reminder objects from
 * dependencies the caller supplies. The factory holds no state, and each call constructs and
 * returns a new instance. Several products feed later calls: an EntitlementsRepository from
 * createEntitlementsController is needed by createBouquetController and createProvisionProcess,
 * and the BouquetRepository from createBouquetController is needed by createBouquetSync. So
 * callers must create entitlements first, then the bouquet repository, then the schedule loader.
 */
package app.channel.bouquet

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import app.amplitude.SessionInitializer
import app.cacheregistry.CacheInvalidator
import app.config.AppPreferences
import app.config.IntentEmitter
import app.consent.ConsentManager
import app.devices.repository.StopMarkerApi
import app.devices.repository.TvApiService
import app.di.factories.AssetLabelDecorator
import app.di2.ServiceLocator
import app.navbar.ProvisionSettingsRepository
import app.translations.TranslationsFlow
import kotlinx.coroutines.flow.Flow

class ServiceFactory {
        /**
         * Needs an EntitlementsRepository that already exists, so createEntitlementsController
         * must run before this.
         */
        fun createBouquetController(
            tvapiTransaction: TvApiService,
            entitlementsController: EntitlementsRepository,
            sharedPrefs: AppPreferences,
            dispatcher: CoroutineDispatcher,
            cacheCleaner: CacheInvalidator
        ): BouquetRepository {
            return BouquetRepository(tvapiTransaction, entitlementsController, sharedPrefs, dispatcher, cacheCleaner)
        }

        /**
         * Takes the repository from createBouquetController, so the schedule loader reads the same
         * instance other callers hold.
         */
        fun createBouquetSync(
            tvapiTransaction: TvApiService,
            bouquetController: BouquetRepository,
            dataMapper: AssetLabelDecorator,
            scope: CoroutineScope,
            newTranslationsEvent: TranslationsFlow
        ): EpgScheduleLoader {
            return EpgScheduleLoader(tvapiTransaction, bouquetController, dataMapper, scope, newTranslationsEvent)
        }

        fun createEntitlementsController(
            tvapiTransaction: TvApiService,
            scope: CoroutineScope,
            sharedPrefs: AppPreferences,
            cacheCleaner: CacheInvalidator,
            dataProvider: ServiceLocator,
            broadcastIntentMap: IntentEmitter
        ): EntitlementsRepository {
            // Arguments are positional and follow the constructor's order, which differs from this
            // method's parameter order: cacheCleaner goes last here.
            return EntitlementsRepository(tvapiTransaction, scope, sharedPrefs, dataProvider, broadcastIntentMap, cacheCleaner)
        }

        fun createStopMarkerHandler(
            tvapiStopMarkerTransaction: StopMarkerApi,
            sharedPrefs: AppPreferences,
            cacheCleaner: CacheInvalidator
        ):StopMarkerRepository {
            return StopMarkerRepository(tvapiStopMarkerTransaction, sharedPrefs, cacheCleaner)
        }

        fun createProvisionProcess(
            transaction: TvApiService,
            systemPropertiesMerger: ProvisionSettingsRepository,
            provisionRepository: ConsentManager,
            scope: CoroutineScope,
            amplitudeSessionHandler: SessionInitializer,
            resumeProcessEvent: Flow<Unit>,
            dispatcher: CoroutineDispatcher,
            versionCode: Int,
            sharedPrefs: AppPreferences,
            msqEntitlementsController: EntitlementsRepository
        ): ProfileNotifier {
            // The constructor order differs from the parameter list: sharedPrefs and versionCode
            // come right after scope. The entitlements repository and resume flow go before the
            // dispatcher.
            return ProfileNotifier(
                transaction, systemPropertiesMerger, provisionRepository,
                scope, sharedPrefs, versionCode, amplitudeSessionHandler,
                msqEntitlementsController, resumeProcessEvent, dispatcher
            )
        }

        /**
         * Only the API service, invalidator and preferences are passed, in that order.
         */
        fun createTransactionHandler(tvapiTransaction: TvApiService, cacheCleaner: CacheInvalidator, sharedPrefs: AppPreferences): RecordingsCache {
            return RecordingsCache(tvapiTransaction, cacheCleaner, sharedPrefs)
        }

        /**
         * Uses the same three dependencies in the same order as createTransactionHandler, but
         * returns a reminders cache.
         */
        fun createCacheSync(tvapiTransaction: TvApiService, cacheCleaner: CacheInvalidator, sharedPrefs: AppPreferences): RemindersCache {
            return RemindersCache(tvapiTransaction, cacheCleaner, sharedPrefs)
        }
}
