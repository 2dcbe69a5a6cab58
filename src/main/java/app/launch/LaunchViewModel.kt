/*
 * Drives the launch screen: it checks the minimum app version, resolves how the app was opened and
 * publishes the outcome as events and a `LaunchModel` on shared flows that the screen collects.
 * `checkForcedUpdate` emits either the forced-update event or, after starting user-info
 * collection, the after-login event. `resolveDeepLink` waits for the network, fetches the
 * authentication API, sets the base URL and chooses one deep link action from the intent, the
 * install referrer or a referrer country. It also records content deep links on the application
 * and in `contentDeepLinkAction`.
 */
package app.launch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.BaseUrlHelper
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.deeplink2.DeepLinkResolver
import app.di2.ServiceLocator
import app.di2.UserInfoProvider
import app.login3.AuthenticationResolver
import app.navbar.ApiResultMapper
import app.network.NetworkConnectivityMonitor
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.deeplink.AuthenticationDeepLinkAction
import app.norvator.tv.norvator.model.deeplink.AutoLogin
import app.norvator.tv.norvator.model.deeplink.AutoRegionSelector
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction
import injection.ReferrerCountryResolver
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import payment.PaymentManager
import playerstats.PlayerStatsReporter
import retrofit2.HttpException

class LaunchViewModel(
    private val authenticationApiProvider: AuthenticationResolver,
    private val dp: ServiceLocator,
    private val versionCode: Int,
    private val deepLinkManager: DeepLinkResolver,
    private val flavorConstants: FeatureConfig,
    private val paymentManager: PaymentManager,
    private val userInfoProvider: UserInfoProvider,
    private val networkReceiver: NetworkConnectivityMonitor,
    private val baseUrlHelper: BaseUrlHelper,
    private val endpoint: String,
    val playerStatsRepository: PlayerStatsReporter,
    private val application: ExApplication,
    private val sharedPrefs: AppPreferences
) : ViewModel() {
    /**
     * With `replay = 1`, a collector that subscribes after `resolveDeepLink` finishes still
     * receives the latest `LaunchModel`.
     */
    private val _launchModel = MutableSharedFlow<LaunchModel>(replay = 1)
    /**
     * These event flows have no replay or buffer, so an emit with no active collector returns at
     * once and the event is lost.
     */
    private val afterLoginEvent = MutableSharedFlow<Unit>()
    private val showForcedUpdateEvent = MutableSharedFlow<Unit>()
    private val showProvisionRetryEvent = MutableSharedFlow<Unit>()

    val launchModel: Flow<LaunchModel> = _launchModel
    val afterLogin: Flow<Unit> = afterLoginEvent
    val showForcedUpdate: Flow<Unit> = showForcedUpdateEvent
    val showProvisionRetry: Flow<Unit> = showProvisionRetryEvent

    private fun normalizeEndpoint(): String {
        // Keeps only the scheme and authority of the endpoint
        return Uri.parse(endpoint).buildUpon().path("").toString()
    }

    /**
     * Launches a coroutine that collects user info and passes each update on to the catalog.
     */
    private fun collectUserInfo() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Collection runs on the IO dispatcher until `viewModelScope` is cancelled, and
                // each call to `collectUserInfo` adds another collector.
                userInfoProvider.userInfo.collect { userInfo ->
                    dp.screenTracker.eventUserInfo(userInfo)
                }
            }
        }
    }

    fun checkForcedUpdate() {
        viewModelScope.launch {
            // A stored minimum of 120 against a `versionCode` of 118 shows the forced update,
            // while equal values take the normal path.
            if (dp.getAppPreferences().minAppVersion > versionCode) {
                showForcedUpdateEvent.emit(Unit)
            } else {
                // Not a forced update, so do the user info work
                collectUserInfo()
                // Emitted after the collector is launched, so user info tracking is already set up
                // when the screen reacts to `afterLogin`.
                afterLoginEvent.emit(Unit)
            }
        }
    }

    /**
     * Starts the payment manager.
     */
    suspend fun runPaymentCheck(context: Context) {
        paymentManager.start(context)
    }

    fun resolveDeepLink(context: Context, intent: Intent?, uri: Uri?): Job {
        // Reset before the coroutine starts so a flag from an earlier launch does not carry over;
        // only a content deep link sets it to true again.
        application.setLaunchedFromContentDeepLink(false)
        // The returned `Job` lets the caller wait for or cancel resolution, and uncaught failures
        // go to `LaunchExceptionHandler`.
        return viewModelScope.launch(LaunchExceptionHandler()) {
            networkReceiver.waitForConnected()

            // When no authentication API is available, only the provision-retry event is emitted
            // and no `LaunchModel` is published.
            val authenticationApi = authenticationApiProvider.fetchAuthenticationApi()
                ?: run {
                    showProvisionRetryEvent.emit(Unit)
                    return@launch
                }

            val endpoint = try {
                normalizeEndpoint()
            } catch (e: HttpException) {
                e.printStackTrace()
                ""
            }
            baseUrlHelper.baseUrl = endpoint
            var resultLaunchModel: LaunchModel? = null
            val redirectUrl: String? = intent?.data?.toString()
            val autoRegionCandidate = ReferrerCountryResolver.resolveCountry(uri?.toString())
            // Only `ACTION_VIEW` intents are passed to the resolver, so any other intent leaves
            // the action null.
            var deepLinkAction = intent?.takeIf { it.action == Intent.ACTION_VIEW }
                ?.let { deepLinkManager.handleIntent(it) }

            // When the intent yields no action, the install referrer URL is tried instead, and a
            // null referrer keeps the action null.
            if (deepLinkAction == null) {
                val referrerUrl = InstallReferrerFetcher().fetchReferrerIfFirstLaunch(context, sharedPrefs)
                deepLinkAction = referrerUrl?.let {
                    deepLinkManager.handleQueryUrl(it)
                }
            }

            // Checked in priority order: content, authentication, auto-login, then the referrer
            // country.
            if (deepLinkAction is ContentDeepLinkAction) {
                application.setLaunchedFromContentDeepLink(true)

                contentDeepLinkAction = deepLinkAction

                resultLaunchModel = LaunchModel(authenticationApi = authenticationApi, deepLinkAction = deepLinkAction)

            } else if (deepLinkAction is AuthenticationDeepLinkAction) {
                resultLaunchModel = LaunchModel(authenticationApi = authenticationApi, authenticationFunction = deepLinkAction.authenticationFunction)

            } else if (deepLinkAction is AutoLogin) {
                resultLaunchModel = LaunchModel(authenticationApi = authenticationApi)

            } else {
                // The referrer country is used only when no recognized action was found.
                if (autoRegionCandidate != null) {
                    resultLaunchModel = LaunchModel(authenticationApi = authenticationApi, deepLinkAction = AutoRegionSelector(autoRegionCandidate))
                }
            }

            // This fallback carries the intent's data string, which is null when there was no
            // intent or no data.
            if (resultLaunchModel == null) {
                resultLaunchModel = LaunchModel(authenticationApi = authenticationApi, redirectUrl = redirectUrl)
            }
            _launchModel.emit(resultLaunchModel)
        }
    }

    fun hasFlavorFeature(): Boolean = flavorConstants.logoOnSplash

    /**
     * Rethrows an HttpException as its mapped exception when there is one, any other exception as it is.
     */
    class LaunchExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val debugException = (exception as? HttpException)?.let { with(ApiResultMapper) { it.toException() } }
            throw debugException ?: exception
        }
    }

    /**
     * Written only for content deep links and never cleared by later `resolveDeepLink` calls, so
     * it holds the most recent content action.
     */
    var contentDeepLinkAction: ContentDeepLinkAction? = null
        private set
}
