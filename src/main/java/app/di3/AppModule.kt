/*
 * Builds app-wide objects: Android system services, Firebase remote config, download and
 * connectivity controllers, and the mutable flows that components use to pass events and state.
 * Each method is a standalone factory. The only state held is the Application given to the
 * constructor. Collaborators come in as parameters, for example a ContentResolver from
 * getContentResolver for getDeviceName. Each flow provider call creates a new flow, so sharing one
 * instance is up to the caller.
 */
package app.di3

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.net.ConnectivityManager
import android.os.PowerManager
import android.provider.Settings

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import app.backoff.ConnectivityBackoffDialogHandler
import app.backoff.BackoffDialogHandler
import app.cache.DelegatingBooleanFlow
import app.cache.DownloadNotificationCallbacks
import app.config.AppPreferences
import app.config.AppSettings
import connection.ConnectionListener
import app.di2.Translator
import app.download.NetworkDownloadController
import app.language2.getSystemLocale
import app.language2.toLocale
import app.member.icons.DisplayUtils
import app.navbar.BackoffOsdState
import app.navbar.MutableBooleanFlowDelegate
import app.network.NetworkConnectivityMonitor
import app.remote.DeepLinkBuilder
import app.remoteconfig.RemoteConfigAppSettings
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.migration_process.migration.MigrationStateFlow
import app.norvator.tv.norvator.migration_process.rebranding.DelegatingStateFlow
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.download7.DownloadServiceController
import app.download7.DownloadStopController
import app.userdata.DownloadCallbacks
import app.userdata.BooleanFlowDelegate
import payment.PaymentManager

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow

import java.util.Locale

class AppModule(private val application: Application) {


    /**
     * Returns the process-wide owner, whose lifecycle follows the whole app rather than any single
     * activity.
     */
    fun processLifecycleOwner(): LifecycleOwner {
        return ProcessLifecycleOwner.get()
    }

    fun provideApplication(): Application {
        return application
    }

    /**
     * With no replay and no buffer, emit suspends until every current subscriber takes the value,
     * and a value emitted with no subscribers is lost.
     */
    fun deletableTypeFlow(): MutableSharedFlow<DeletableType> {
        return MutableSharedFlow()
    }

    fun getContentResolver(application: Application): ContentResolver {
        return application.contentResolver
    }

    fun getDeviceName(contentResolver: ContentResolver): String? {
        return try {
            // Tries Global device_name, then System device_name, then Secure bluetooth_name, and
            // keeps the first non-null value; returns null if all three are absent or any lookup
            // throws.
            val deviceName = Settings.Global.getString(contentResolver, "device_name")
            deviceName ?: Settings.System.getString(contentResolver, "device_name")
            ?: Settings.Secure.getString(contentResolver, "bluetooth_name")
        } catch (e: Exception) {
            null
        }
    }

    fun toExApplication(application: Application): ExApplication {
        // The Application must be an ExApplication, or the cast throws ClassCastException.
        return application as ExApplication
    }

    // Emits true when the app process comes to the foreground and false when it goes to the background.
    fun provideForegroundState() = DelegatingBooleanFlow(callbackFlow<Boolean> {
        // The observer pushes values into this producer scope, and awaitClose keeps the flow open
        // until the collector cancels, then detaches the observer. An observer added while the app
        // is already resumed is replayed the events up to ON_RESUME, so a new collector gets true
        // at once.
        val processObserver = ProcessLifecycleObserver(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(processObserver)
        awaitClose {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(processObserver)
        }
    })

    fun hasDeviceCapability(application: Application): Boolean = DisplayUtils.isTabletDevice(application)

    fun provideStringState(): MutableStateFlow<String?> = MutableStateFlow(null)

    fun provideMigrationRunner() = MigrationStateFlow(MutableStateFlow(null))

    /**
     * Uses the saved language code unless it is null or blank, so null, an empty string or spaces
     * all fall back to the system locale.
     */
    fun provideLocaleState(sharedPrefs: AppPreferences): MutableStateFlow<Locale> =
        MutableStateFlow(sharedPrefs.languageCode?.takeIf { it.isNotBlank() }?.toLocale() ?: getSystemLocale())

    /**
     * replay = 1 lets a late collector see the most recent value.
     */
    fun provideRetryFlow() = MutableBooleanFlowDelegate(MutableSharedFlow(replay = 1))

    fun provideBackoffEvent(): BackoffOsdState = BackoffOsdState()

    fun provideUnitEvents(): MutableSharedFlow<Unit> = MutableSharedFlow(replay = 1)

    /**
     * Replay 1 plus one extra slot with DROP_OLDEST means emit never suspends. Once two values are
     * buffered for a slow collector, the oldest is discarded, and new collectors get only the
     * latest.
     */
    fun provideDownloadEvents(): MutableSharedFlow<PaymentManager.PurchaseState> =
        MutableSharedFlow(replay = 1, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun createBackoffDialogHandler(
        application: Application,
        connectivityManager: ConnectivityManager,
        networkReceiver: NetworkConnectivityMonitor,
        backoffEvent: BackoffOsdState,
        scope: CoroutineScope,
        translator: Translator,
        fullStorageEvent: BooleanFlowDelegate
    ): BackoffDialogHandler {
        // Casts the Application as toExApplication does, with the same ClassCastException for any
        // other type.
        return ConnectivityBackoffDialogHandler(
            application as ExApplication,
            backoffEvent,
            scope,
            translator,
            fullStorageEvent,
            connectivityManager
        )
    }

    fun createConnectionListener(
        sharedPrefs: AppPreferences,
        resumeDownloadUseCase: DownloadStopController,
        pauseDownloadUseCase: DownloadServiceController,
        connectivityManager: ConnectivityManager,
        scope: CoroutineScope
    ): ConnectionListener = NetworkDownloadController(
        sharedPrefs,
        resumeDownloadUseCase,
        pauseDownloadUseCase,
        connectivityManager,
        scope
    )

    fun getNotificationManager(application: Application): NotificationManagerCompat {
        return NotificationManagerCompat.from(application)
    }

    fun createDownloadCallbacks(
        translator: Translator,
        networkReceiver: NetworkConnectivityMonitor,
        notificationDeepLinkHelper: DeepLinkBuilder,
        sharedPrefs: AppPreferences
    ): DownloadCallbacks {
        return DownloadNotificationCallbacks(
            translator,
            networkReceiver,
            notificationDeepLinkHelper,
            sharedPrefs
        )
    }

    fun getPowerManager(application: Application): PowerManager {
        return application.getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    fun provideRebrandingMigration(): DelegatingStateFlow =
        DelegatingStateFlow(MutableStateFlow(null))

    fun provideRemoteConfig(): AppSettings {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Cached values are reused for at least 60 * 60 = 3600 seconds, one hour, before a new
        // fetch.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(60 * 60L)
            .build()
        // The settings are applied asynchronously and the returned task isn't awaited, so the
        // wrapper is returned straight away.
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        return RemoteConfigAppSettings(firebaseRemoteConfig)
    }

    /**
     * Maps process pause to false and resume to true, and sends each value into the callbackFlow
     * channel it was built with.
     */
    private class ProcessLifecycleObserver(private val scope: ProducerScope<Boolean>) : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() = emitValue(false)

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() = emitValue(true)

        private fun emitValue(value: Boolean) = scope.trySendValue(value)

        private fun ProducerScope<Boolean>.trySendValue(value: Boolean) {
            try {
                // Blocks the lifecycle callback's thread only while the channel buffer is full. A
                // closed channel gives a failed result rather than an exception, and any exception
                // that is thrown is printed and swallowed so lifecycle dispatch carries on.
                trySendBlocking(value)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }
}
