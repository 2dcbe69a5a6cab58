/*
 * Application entry point that builds the dependency component once in onCreate and exposes it
 * through companion accessors. onCreate ends the process for a cloned install, then sets up
 * preferences, optional Firebase and Batch, lifecycle observers, and the Rx and thread crash
 * handlers, in that order. As its own activity lifecycle callback it tracks the started activity
 * and sends screen views. It also listens for "re-login" broadcasts only while an activity is
 * resumed. A shared stamp lets activities notice a global change and recreate themselves.
 */
package app.norvator.tv.norvator

import crash.CrashHandler
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Process.killProcess
import android.os.Process.myPid
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.exoplayer.ExoPlayer
import androidx.multidex.MultiDexApplication
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.login.tvapi.OroLoginActivity
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import app.cache.SettingsProvider
import app.cache.isLoginActivity
import cast.control.CastController
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.config2.FeatureConfig
import app.contextwrap.ContextUtils
import app.di3.AppComponent
import app.di3.AppModule
import app.di3.ServiceLocator.locator
import deeplink.findLifecycleOwner
import app.userdata.DownloadToGoComponentProvider
import app.channel.bouquet.EntitlementsRepository
import kotlinx.coroutines.launch
import io.reactivex.exceptions.UndeliverableException
import kotlin.jvm.JvmStatic
import app.config.ExOkHttpClientProvider
import app.config.AppSettings
import app.playback.PlayerMediaFactory
import previews.PreviewLoaderProvider
import previews.ThumbnailLoader
import previews.ThumbnailProvider
import retrofit2.HttpException
import io.reactivex.plugins.RxJavaPlugins
import app.di2.ServiceLocator
import shorts.ShortsSessionProvider
import startup.ContextHook
import app.player.bitrate.StatisticController
import sync.SyncManager
import app.player.thumbnail.ThumbnailPreviewer
import app.tracking.AnalyticsScreen
import app.tracking.EventTracker
import tv.zenmetor.smartlib.session.streaming.StreamingSession
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService
import tv.norvator.shorts.ShortsView
import app.resources2.StyleIds

class ExApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks, ComponentCallbacks2, DownloadToGoComponentProvider,
    ShortsSessionProvider, SettingsProvider, PreviewLoaderProvider {

    companion object {
        private const val TAG = "ExApplication"
        /**
         * Raised by bumpRecreateStamp. An activity holding an older value is recreated by
         * recreateIfStale.
         */
        private var recreateStamp: Int = 0
        /**
         * Set when a re-login broadcast starts logout, so later broadcasts are ignored until
         * setRedirectBeingHandled(false) is called.
         */
        private var redirectIsBeingHandled: Boolean = false

        /**
         * Assigned in onCreate, and reading any accessor below before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var component: AppComponent

        val dependencies: ServiceLocator
        get() = component.provideServiceLocator()

        val configProvider: FeatureConfig
        get() = component.provideFeatureConfig()

        val userSession: SyncManager
        get() = component.viewModelFactory()

        val appSettings: AppSettings
        get() = component.appSettings()

        /**
         * With stored stamp 2 and current stamp 3 this schedules a recreate and returns true.
         * Equal stamps leave the activity alone and return false.
         */
        fun recreateIfStale(a: Activity, stamp: Int): Boolean {
            if (stamp != recreateStamp) {
                Log.i(TAG, "will recreate activity $a")
                scheduleRecreate(a)
                return true
            }
            return false
        }

        /**
         * Tracks are reset and cached HTTP clients dropped at once. The recreate is posted to the
         * current thread's looper, so it runs after the caller returns rather than inside the
         * running callback.
         */
        fun scheduleRecreate(activity: Activity) {
            component.provideTrackManager().reset()
            ExOkHttpClientProvider.clearClients()
            Handler().post {
                recreateActivity(activity)
            }
        }


        @JvmStatic
        fun bumpRecreateStamp() {
            recreateStamp += 1
            Log.i(TAG, "recreate suspended activities")
        }

        private fun recreateActivity(activity: Activity) {
            activity.recreate()
        }

        /**
         * This reads the private dp field, so it works only after onCreate assigns it.
         * ApiResultMapper calls it lazily through the lambda set in onCreate.
         */
        private fun resolveEngagementStats(app: ExApplication): EventTracker = app.dp.getGoogleConsentManager()

        fun getRecreateStamp(): Int {
            return recreateStamp
        }

        fun setRecreateStamp(recreateStamp: Int) {
            Companion.recreateStamp = recreateStamp
        }

        fun isRedirectBeingHandled(): Boolean {
            return redirectIsBeingHandled
        }

        fun setRedirectBeingHandled(handlingRedirect: Boolean) {
            redirectIsBeingHandled = handlingRedirect
        }

        /** The analytics tracker, as getEngagementStats() gives it to the shorts player. */
        val engagementStats: EventTracker
        get() = dependencies.getGoogleConsentManager()

        /** The running application, as the component provides it. */
        @JvmStatic
        fun getInstance(): ExApplication = component.provideApplication() as ExApplication
    }

    /**
     * Same locator as dependencies, cached in onCreate for the lifecycle callbacks.
     */
    private lateinit var dp: ServiceLocator
    private val redirectReceiver = ReloginReceiver()
    /**
     * Set on every activity start and cleared only when that same activity is destroyed.
     */
    var currentStartedActivity: Activity? = null
        private set
    /**
     * Stored through setLaunchedFromContentDeepLink and only read back by
     * isLaunchedFromContentDeepLink.
     */
    private var launchedFromContentDeepLink: Boolean = false
    var isRunning = false
        set(value) {
            field = value
        }

    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    private fun buildComponent(): AppComponent {
        return DaggerExApplicationComponent.builder().appModule(AppModule(this)).build()
    }

    /**
     * The four observers are added to the process lifecycle, so they follow the app going to
     * foreground and background, not single activities. The locator's extra activity callbacks are
     * registered only when it returns non-null.
     */
    private fun registerLifecycleObservers() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(component.provideProcessObserver())

        ProcessLifecycleOwner.get().lifecycle.addObserver(component.provideBackoffDialogHandler())

        ProcessLifecycleOwner.get().lifecycle.addObserver(component.provideEpgScheduleLoader())

        ProcessLifecycleOwner.get().lifecycle.addObserver(component.provideLanguageRefreshObserver())

        locator.getLifecycleCallbacks()
            ?.let { this.registerActivityLifecycleCallbacks(it) }
    }

    override fun attachDownloadService(downloadService: NorvatorDownloadService) {
        component.inject(downloadService)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed as soon as the base context is attached, before onCreate runs.
        ContextHook.install(this)
    }

    /**
     * Returns the same tracker as the companion's engagementStats.
     */
    override fun getEngagementStats(): EventTracker {
        return dependencies.getGoogleConsentManager()
    }

    override fun createStreamingSession(player: ExoPlayer, assetMediaUrl: AssetMediaUrl): StreamingSession? {
        return component.provideSmartLibManager().createSession(player, assetMediaUrl)
    }

    override fun createLoader(thumbnail: ImageView, callback: ThumbnailProvider, duration: () -> Long): ThumbnailLoader {
        return ThumbnailPreviewer(thumbnail, callback, duration)
    }

    override fun getSettings(): EntitlementsRepository {
        return component.provideEntitlementsRepository()

    }

    /**
     * Each call creates a new session from the session factory.
     */
    override fun getMessaging(): StatisticController {
        return component.provideSessionFactory().createSession()
    }

    /**
     * The token returned is the player's user agent string, built from the context.
     */
    override fun getDeviceToken(context: Context): String {
        return PlayerMediaFactory.buildUserAgent(context)
    }

    override fun bindShortsView(shortsView: ShortsView) {
        component.inject(shortsView)
    }

    override fun isPreviewEnabled(): Boolean
    = resources.getBoolean(
        StyleIds.styleId)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // Hash codes are compared, with a null current activity mapping to 0. The field is cleared
        // only when the destroyed activity is the one last started.
        if ((currentStartedActivity?.hashCode() ?: 0) == activity.hashCode()) {
            currentStartedActivity = null
            redirectReceiver.clearCurrentActivity(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {

        Log.v("DataChangeService", "onActivityPaused: " + activity.javaClass)
        if (this.isExemptActivity(activity)) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(redirectReceiver)
            return
        }

        // Every pause unregisters the receiver, balancing the registration made in
        // onActivityResumed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(redirectReceiver)
    }

    override fun onActivityResumed(activity: Activity) {

        // A screen view is sent only for a non-empty screen name with tracking enabled. Activities
        // that do not implement AnalyticsScreen only log an error.
        if (activity is AnalyticsScreen) {
            val data = activity as AnalyticsScreen
            if (!TextUtils.isEmpty(data.screenName) && data.isTrackingEnabled) {
                dp.screenTracker.eventAccess(data.screenName, data.extraParams)
            }
        } else {
            warnNotStatsEngagement(activity)
        }
        // The receiver remembers the resumed activity so a re-login can run logout in its
        // lifecycle scope. It listens for the "re-login" action until the next pause.
        redirectReceiver.setCurrentActivity(activity)
        LocalBroadcastManager.getInstance(activity).registerReceiver(redirectReceiver, IntentFilter("re-login"))
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStarted(activity: Activity) {

        currentStartedActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onCreate() {
        super.onCreate()

        // The check runs before the component is built, so a cloned install ends with nothing
        // initialised.
        if (isClonedApp()) {
            Log.w(TAG, "Detected cloned app - closing")
            killProcess(myPid())
            return
        }

        isRunning = false
        // The component must exist before any companion accessor, such as dependencies or
        // configProvider, is read below.
        component = buildComponent()
        dp = dependencies
        component.provideAppStartup().startObserving()
        component.provideSharedPrefs().initialize()
        ApiResultMapper.setSharedPrefs(component.provideSharedPrefs())
        // Passed as a lambda, so the tracker is looked up when it is needed rather than now.
        ApiResultMapper.setAnalytics { resolveEngagementStats(this@ExApplication) }

        if (configProvider.firebase) {
            FirebaseApp.initializeApp(this as Context)
            FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled = true
        }

        component.zenvoto().initialise()

        // Batch starts with the "release" build type, so the live key is used, and then the
        // notification color and icon are applied.
        if (configProvider.batch) {
            locator.setBuildType("release")
            locator.onConfigurationResources(resources)
        }
        registerActivityLifecycleCallbacks(this@ExApplication)
        registerLifecycleObservers()
        ContextUtils.reset()
        installRxErrorHandler()
        // The crash handler is given the previous default handler when it is installed.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(Thread.getDefaultUncaughtExceptionHandler()))

        CastController.initialize(this, dp.getFeatureConfig())
    }

    override fun onTerminate() {
        super.onTerminate()
        isRunning = false
    }

    private fun warnNotStatsEngagement(a: Activity) {
        Log.e(TAG, "Activity: $a must implement StatsEngagement !!!")
    }

    /**
     * Detects a cloned install: the files path contains "999" or the package name is not the expected one
     */
    private fun isClonedApp(): Boolean {
        val path = filesDir.path
        return path.contains("999") || packageName != "com.example.tvlive"
    }

    /**
     * Login screens, as reported by isLoginActivity, and the splash screen count as exempt.
     */
    private fun isExemptActivity(a: Activity) = a.isLoginActivity() || a is SplashActivity

    fun setLaunchedFromContentDeepLink(launchedFromContentDeepLink: Boolean) {
        this.launchedFromContentDeepLink = launchedFromContentDeepLink
    }

    /**
     * Every throwable passed to the handler given to RxJavaPlugins.setErrorHandler goes through handleRxError.
     */
    private fun installRxErrorHandler() {
        val handler: (Throwable) -> Unit = { error ->
            handleRxError(error)
        }
        RxJavaPlugins.setErrorHandler { t -> handler(t) }
    }

    private fun handleRxError(handlerThrowable: Throwable) {

        var error: Throwable = handlerThrowable

        // An UndeliverableException wraps the real error, so its cause, when present, is reported
        // instead.
        if (error is UndeliverableException) {
            error.cause?.let { original ->
                error = original

            }
        }
        // Redirect responses are not reported
        if (error is HttpException && error.code() == 302) {
            return
        }

        // Other errors go to the current thread's uncaught handler. Unless the thread sets its
        // own, that falls back through its thread group to the default handler installed in
        // onCreate.
        val thread = Thread.currentThread()
        thread.uncaughtExceptionHandler?.uncaughtException(thread, error)
    }

    @JvmName("currentStartedActivityOrNull")
    fun getCurrentStartedActivity(): Activity? {
        return currentStartedActivity
    }

    fun isLaunchedFromContentDeepLink(): Boolean {
        return launchedFromContentDeepLink
    }

    /**
     * Holds the last resumed activity and, on a re-login broadcast, starts logout in that
     * activity's lifecycle scope.
     */
    private class ReloginReceiver : BroadcastReceiver() {

        private var currentActivity: Activity? = null

        /**
         * Clears only when the given activity is the stored one, so destroying an older activity
         * keeps a newer one.
         */
        fun clearCurrentActivity(activity: Activity) {

            if (currentActivity == activity) {
                currentActivity = null
            }
        }

        fun setCurrentActivity(activity: Activity?) {
            currentActivity = activity
        }

        override fun onReceive(context: Context, intent: Intent) {

            Log.d(TAG, "Received re-login");
            // The broadcast is ignored when no activity is stored, when it is one of the three
            // login screens, or when a redirect is already being handled.
            val activity = currentActivity?.takeUnless { a ->
                a is TvApiLoginActivity ||
                        a is OroLoginActivity ||
                        a is SSOLoginActivity ||
                        isRedirectBeingHandled()
            }

            if (activity != null) {
                // The flag is set before logout is launched, so re-login broadcasts that arrive in
                // the meantime are dropped.
                setRedirectBeingHandled(true)
                activity.findLifecycleOwner()?.lifecycleScope?.launch {
                    component.provideSessionInvalidator().logout()
                }
            }

        }
    }
}
