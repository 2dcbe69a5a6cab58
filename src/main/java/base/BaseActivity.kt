/*
 * Base activity that connects its subclasses to shared app services. After injection in onCreate
 * it starts lifecycle-scoped collectors for in-app action events and authentication requests, and
 * it listens for fragment results carrying a LogAction. Each lifecycle callback is forwarded to an
 * ActivityLifecycleRelay, which observeActivityState exposes. Sign-in, signup and register
 * requests from dialogs, provisioning checks and authentication events end in handleLogAction, the
 * TvApiLoginContract launcher or TvApiLoginActivity.start, and any login result other than
 * Cancelled reloads the main or details screen. playAsset chooses between the player and details
 * by entitlement, and in debug mode an environment overlay appears on create and on each fragment
 * attach, then hides after a delay.
 */
package base

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.shareIn
import R.ActivityLifecycleRelay
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.tvapi.OroLoginActivity
import app.norvator.tv.norvator.model.consumable.Consumable
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import app.navbar.AuthenticationFlow
import app.cacheregistry.CacheInvalidator
import app.contextwrap.ContextUtils
import app.member.icons.EnvironmentInfoView
import app.deeplink2.DeepLinkResolver
import app.zenvoto.ZenvotoPushApi
import app.login4.EntitlementChecker
import app.extensions.hasRegisterAuthentication
import app.extensions.hasSignupAuthentication
import app.extensions.timerFlow
import app.cache.AppServiceLocator
import app.cache.DialogHelper
import app.inapp.InAppAction
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.tvlogin.TvApiLoginContract
import navigation.DeepLinkTracker
import app.deeplink.getCurrentPageId
import app.deeplink.isGooglePlayAvailable
import app.deeplink.openSimpleSignup
import navigation.openUrl
import app.deeplink.putDeepLinkAction
import app.deeplink.startPlayer
import app.amplitude.UserPreferences
import app.config.AppPreferences
import app.consent.ConsentManager
import res.R as ResR
import app.hooks.RoutingActivity
import app.di2.PermissionChecker
import app.di2.Translator
import app.login2.SignInDialog
import app.login2.SignInDialog.DialogModel
import app.login2.SignInDialog.LogAction
import app.tracking.EventTracker
import ui.R
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity : RoutingActivity() {
    //TODO move to interface, parent or something else?
    private var isLoginHandling: Boolean = false

    /**
     * Returned by isRotateOnPhoneAllowed. Subclasses that allow rotation on phones override that
     * method rather than this field.
     */
    private var rotateOnPhoneAllowed: Boolean = false

    /**
     * Created lazily by ensureDebugView and kept, so later calls refresh the existing overlay
     * instead of adding a second copy.
     */
    private var debugView: EnvironmentInfoView? = null

    /**
     * Read from AppServiceLocator on every access, not cached. It records the current page before
     * signup, register and provisioning routing.
     */
    protected val dependencyInjector: EventTracker
        get() = AppServiceLocator.flavorConstants

    /**
     * Holds the running hide timer so that each new schedule can cancel it and restart the
     * countdown.
     */
    private var timerJob: Job? = null

    /**
     * Receives every lifecycle callback of this activity and serves the observables returned by
     * observeActivityState.
     */
    private val lifecycleObservable = ActivityLifecycleRelay()

    /**
     * Registered as a field initializer, so the launcher exists before the activity reaches
     * STARTED, as registerForActivityResult requires. Every result goes to handleLoginResult.
     */
    protected val startTVAPILoginActivity = registerForActivityResult(TvApiLoginContract()) { result ->
        handleLoginResult(result)
    }

    @Inject
    lateinit var deepLinkManager: DeepLinkResolver

    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var zenvotoEventFlow: MutableStateFlow<Consumable<InAppAction>>

    @Inject
    lateinit var cacheCleaner: CacheInvalidator

    @Inject
    lateinit var logOutEvent: AuthenticationFlow

    @Inject
    lateinit var canPlayAsset: EntitlementChecker

    @Inject
    lateinit var zenvotoHelper: ZenvotoPushApi

    @Inject
    lateinit var provisionRepository: ConsentManager

    @Inject
    lateinit var permissionManager: PermissionChecker

    @Inject
    lateinit var sharedPrefs: AppPreferences

    //TODO replace with EventTracker
    private val onDestroyDisposables = CompositeDisposable()

    // Shows the environment info overlay and hides it again after a delay
    private fun scheduleDebugOverlayHide() {
        // Without debug mode no overlay is created or shown at all.
        if (!sharedPrefs.tvapiDebugMode) return
        ensureDebugView()
        timerJob?.cancel()
        // launchWhenResumed pauses the countdown while the activity is not resumed. For example, a
        // fragment attached at t=0 hides the overlay at t=5, and a second attach at t=3 cancels
        // that timer so the overlay hides at t=8.
        timerJob = lifecycleScope.launchWhenResumed {
            timerFlow(DEBUG_OVERLAY_DELAY_SECONDS, TimeUnit.SECONDS).collect {
                debugView?.visibility = View.GONE
            }
        }
    }

    /**
     * Registered recursively in onCreate, so child fragments attaching also show the overlay again
     * and restart its timer.
     */
    private val listener = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            super.onFragmentAttached(fm, f, context)
            scheduleDebugOverlayHide()
        }
    }

    /**
     * The base context is passed through ContextUtils.passthrough before being attached, so every
     * resource lookup in the activity goes through the wrapped context.
     */
    override fun attachBaseContext(newBase: Context) = with(ContextUtils) {
        super.attachBaseContext(newBase.passthrough())
    }

    private fun collectZenvotoEvents() {
        lifecycleScope.launchWhenResumed {
            // collectLatest cancels unfinished handling of an older value when a newer one
            // arrives. A null value is skipped and not consumed.
            zenvotoEventFlow.collectLatest { consumable ->
                // events are consumed only once they have been handled
                when (val event = consumable.value ?: return@collectLatest) {
                    is InAppAction.DeepLinkAction -> handleZenvotoDeepLink(event)
                    is InAppAction.CsatAction -> showZenvotoMessage(event)
                    is InAppAction.InAppTriggerAction -> {
                        // Returning here skips consume(), so a trigger that reaches a
                        // login-handling activity stays in the flow for the next collector.
                        if (isLoginHandlingActivity()) return@collectLatest
                        zenvotoHelper.sendEvent(event.eventName, null)
                    }
                }
                consumable.consume()
            }
        }
    }

    private fun showZenvotoMessage(zenvotoEvent: InAppAction.CsatAction) {
        openUrl(zenvotoEvent.pageUrl)
    }

    /**
     * The URL is resolved in a suspending call, and the result is always routed through
     * TVApiMainActivity, whichever activity received the event.
     */
    private suspend fun handleZenvotoDeepLink(zenvotoEvent: InAppAction.DeepLinkAction) {
        val action = deepLinkManager.resolveUrl(zenvotoEvent.url)
        startActivity(Intent(this, TVApiMainActivity::class.java).putDeepLinkAction(action))
    }

    // Collection of authentication requests starts once the activity is resumed
    private fun observeAuthenticationRequests() {
        // SharingStarted.Lazily starts the upstream AuthenticationFlow only when the first
        // subscriber arrives, which is the job started below.
        val flow = logOutEvent.shareIn(lifecycleScope, SharingStarted.Lazily)
        lifecycleScope.launch {
            // The collector is created lazily and started only inside withResumed, so
            // authentication requests are first collected on the first resume. After that,
            // collection continues until the lifecycle scope ends.
            val job = launch(start = CoroutineStart.LAZY) {
                flow.collect {
                    // Null requests are ignored, and a non-null one opens the login flow.
                    launchLoginForAuthentication(it ?: return@collect)
                }
            }
            withResumed {
                job.start()
            }
        }
    }

    private fun registerFragmentResultListener() {
        // Bound to this activity as lifecycle owner. Results under "logAction" are delivered only
        // while it is started, and a bundle without a LogAction under "logActionResponse" is
        // ignored.
        supportFragmentManager.setFragmentResultListener("logAction", this) { requestKey, result: Bundle ->
            (result.getSerializable("logActionResponse") as? LogAction)?.let { handleLogAction(it) }
        }
    }


    /**
     * Login activities ignore authentication requests. Every other activity opens the login flow
     * trying the saved SSO session, whatever authenticationApi holds.
     */
    open fun launchLoginForAuthentication(authenticationApi: AuthenticationApi) {
        when (this) {
            is OroLoginActivity -> Unit
            is TvApiLoginActivity -> Unit
            else -> {
                startTVAPILoginActivity.launch(
                    TvApiLoginContract.TvApiLoginData(
                        logInWithSavedSsoToken = true
                    )
                )
            }
        }
    }


    private fun ensureDebugView() {
        // The overlay is attached to the window content root, so it sits above whatever layout the
        // subclass sets.
        val root = findViewById<ViewGroup>(android.R.id.content)
        debugView?.let {
            it.refreshLabels()
            // The overlay is still attached under its id, so only its labels are refreshed.
            if (root?.findViewById<View>(R.id.environment_info_view) != null) return
        }
        // If the content root is null, the view is still created and kept but never added.
        debugView = EnvironmentInfoView(this).also { root?.addView(it) }

    }

    companion object {
        private const val DEBUG_OVERLAY_DELAY_SECONDS = 5L
    }

    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1234 recreates the activity instead of passing the result on. Every other
        // request code goes to the superclass.
        if (requestCode == 1234) {
            recreate()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Returns the launched Job. The provision is fetched first, and the simple signup is then
     * opened from it.
     */
    protected fun launchProvisionCheck() = lifecycleScope.launch {
        val provision = provisionRepository.fetchProvision()
        this@BaseActivity.openSimpleSignup(provision)
    }

    protected fun launchProvisionRouting() = lifecycleScope.launch {
        val provision = provisionRepository.fetchProvision()
        // The current page is recorded before routing. Signup is checked before register here, and
        // a provision offering neither opens nothing.
        dependencyInjector.setCurrentPage(this@BaseActivity.getCurrentPageId())
        when {
            provision.hasSignupAuthentication() -> {
                launchProvisionCheck()
            }

            provision.hasRegisterAuthentication() -> {
                with(TvApiLoginActivity) { this@BaseActivity.start(AuthenticationFunction.Register) }
            }
        }
    }

    /**
     * Subclasses that handle login themselves override this. onCreate then skips authentication
     * requests, and in-app trigger events stay unconsumed.
     */
    open fun isLoginHandlingActivity(): Boolean {
        return isLoginHandling
    }

    fun tryOroSignIn(): Boolean {
        // The decision rests entirely on PermissionChecker for the current page id.
        return permissionManager.isGranted(getCurrentPageId())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //must be called before super.onCreate()
        lockOrientationIfNeeded()
        super.onCreate(savedInstanceState)
        // Injection must come before the calls below, because they read lateinit fields such as
        // sharedPrefs, zenvotoEventFlow and logOutEvent.
        ExApplication.component.inject(this)
        lifecycleObservable.dispatchCreate(this)
        supportFragmentManager.registerFragmentLifecycleCallbacks(listener, true)
        collectZenvotoEvents()
        //don't handle authentication when login activities is opened
        if (!isLoginHandlingActivity()) observeAuthenticationRequests()
        //handle other events from Fragments
        registerFragmentResultListener()
        scheduleDebugOverlayHide()
        // Registration happens last, after injection and the collectors are in place.
        DeepLinkTracker.register(this)
    }

    override fun onDestroy() {
        // The disposables are cleared before the destroy event is relayed.
        onDestroyDisposables.dispose()
        lifecycleObservable.dispatchDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        // Pause, stop and destroy are relayed before the superclass call, while start and resume
        // are relayed after it. Relay observers therefore see each state while the activity is
        // still in it or after it has entered it.
        lifecycleObservable.dispatchPause(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        lifecycleObservable.dispatchResume(this)
    }

    override fun onStart() {
        super.onStart()
        lifecycleObservable.dispatchStart(this)
    }

    override fun onStop() {
        lifecycleObservable.dispatchStop(this)
        super.onStop()
    }

    /**
     * Exposes the relay's stream for the given state, and subclasses may override it.
     */
    open fun observeActivityState(state: Int): Observable<out Activity> {
        return lifecycleObservable.observeState(state)
    }

    open fun lockOrientationIfNeeded() {
        // Tablets are never locked. A phone is locked to sensor portrait unless the subclass
        // allows rotation there.
        if (!resources.getBoolean(ResR.bool.isTablet) && !isRotateOnPhoneAllowed()) {
            // On API 26 the platform rejects a fixed orientation for translucent activities, so
            // the lock is skipped when the theme's windowIsTranslucent resolves to -1.
            if (Build.VERSION_CODES.O == Build.VERSION.SDK_INT) {
                with(TypedValue()) {
                    theme.resolveAttribute(android.R.attr.windowIsTranslucent, this, true)
                    if (data == -1) {
                        return
                    }
                }
            }
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    fun requireTermsAccepted() {
        // The Play services error dialog appears only when isGooglePlayAvailable is false;
        // otherwise nothing happens.
        if (!isGooglePlayAvailable()) {
            DialogHelper.showPlayServicesError(this)
        }
    }

    fun startTVAPILogin() {
        // This is an explicit login that ignores the saved SSO session, unlike
        // launchLoginForAuthentication.
        startTVAPILoginActivity.launch(
            TvApiLoginContract.TvApiLoginData(
                AuthenticationFunction.Login, logInWithSavedSsoToken = false
            )
        )
    }

    protected fun onSignupClicked(
        model: DialogModel,
        withCloseButton: Boolean = false,
    ) {
        lifecycleScope.launch {
            dependencyInjector.setCurrentPage(getCurrentPageId())
            // Register takes priority over signup here. fetchProvision may run twice, once per
            // check.
            val logAction: LogAction? = when {
                provisionRepository.fetchProvision().hasRegisterAuthentication() -> {
                    LogAction.REGISTER
                }
                provisionRepository.fetchProvision().hasSignupAuthentication() -> {
                    LogAction.SIGNUP
                }
                else -> null
            }
            if (logAction != null) {
                handleLogAction(logAction)
            } else {
                // With neither option available, the sign-in dialog is shown, but only if no
                // SignInDialog is already among the fragments.
                val isDialogShowing = supportFragmentManager.fragments
                    .any { fragment ->
                        fragment is SignInDialog
                    }
                if (isDialogShowing) return@launch
                // Showing a dialog after the state is saved would throw an IllegalStateException,
                // so in that case the request is dropped.
                if (supportFragmentManager.isStateSaved.not()) {
                    val dialog = SignInDialog(model, withCloseButton)
                    dialog.show(supportFragmentManager, null)
                }
            }
        }
    }

    protected fun openLoginDialog(withCancel: Boolean = false) {
        // A thin wrapper that always uses the SignInDialog.SignInRequiredPrompt model.
        onSignupClicked(DialogModel.SignInRequiredPrompt, withCancel)
    }

    fun playAsset(
        asset: ShortAsset,
        source: String?,
        startingPoint: PlayerStartingPoint,
        restart: Boolean,
        openAsset: ContentDeepLinkAction.OpenAsset?,
        userPreferences: UserPreferences?,
        goToDetails: (autoPlay: Boolean) -> Unit
    ) {
        lifecycleScope.launch {
            // The entitlement check suspends, so the routing decision runs inside the lifecycle
            // scope.
            val notEntitled = canPlayAsset.isNotEntitled(asset)
            when {
                // Entitled and opened with autoPlay, the asset goes to details with autoPlay true.
                // Entitled otherwise, it starts the player, adding a bookmark only when
                // openAsset.bookmark is true. Not entitled, it goes to details with false.
                !notEntitled && openAsset != null && openAsset.autoPlay -> {
                    goToDetails(true)
                }
                !notEntitled -> {
                    startPlayer(
                        shortAsset = asset,
                        playlist = source,
                        startingPoint = startingPoint,
                        isRestart = restart,
                        addBookmark = openAsset?.bookmark == true,
                        amplitudeParamsInterface = userPreferences
                    )
                }
                else -> goToDetails(false)
            }
        }
    }

    private fun handleLoginResult(result: TvApiLoginContract.LoginResult) {
        // A cancelled login leaves the screen unchanged.
        if (result == TvApiLoginContract.LoginResult.Cancelled) return
        when (this) {
            is TVApiMainActivity -> {
                // The main activity's intent is replaced so that the scheduled recreation reopens
                // the home discovery component with a forced update.
                intent = Intent().apply {
                    putExtra("component_type", ComponentType.DISCOVERY)
                    putExtra("component_id", "home")
                    putExtra("force_update", true)
                }
                ExApplication.scheduleRecreate(this)
            }
            is TvApiDetailsActivity -> recreate()
            else -> Unit
        }
    }

    fun handleLogAction(logAction: LogAction) {
        // REGISTER opens TvApiLoginActivity for registration, SIGNUP runs the provision check, and
        // the two sign-in actions start the matching login.
        when (logAction) {
            LogAction.REGISTER -> {
                with(TvApiLoginActivity) { this@BaseActivity.start(AuthenticationFunction.Register) }
            }
            LogAction.SIGNUP -> {
                launchProvisionCheck()
            }
            LogAction.SIGN_IN_TVAPI -> startTVAPILogin()
            LogAction.SIGN_IN_ORO -> tryOroSignIn()
            // SUBMIT and CANCEL need no action here.
            LogAction.SUBMIT, LogAction.CANCEL -> Unit
        }
    }

    /**
     * Indicates whether rotation on phones is allowed within this activity.
     */
    open fun isRotateOnPhoneAllowed(): Boolean {
        // Phone rotation is disallowed unless a subclass overrides this method.
        return rotateOnPhoneAllowed
    }

    /** The system navigation bar of this activity's window. */
    fun navigationBar() = NavigationBar(window)

    /** Shows or hides the system navigation bar of [window]. */
    class NavigationBar(private val window: android.view.Window) {
        fun setVisible(visible: Boolean) {
            // Uses the AndroidX insets controller for the window's decor view, so the same call
            // works across API levels.
            val controller = androidx.core.view.WindowCompat.getInsetsController(window, window.decorView)
            val navigationBars = androidx.core.view.WindowInsetsCompat.Type.navigationBars()
            if (visible) controller.show(navigationBars) else controller.hide(navigationBars)
        }
    }
}
