/*
 * Hosts the app's main screen: a bottom navigation bar built from the device profile's UI
 * components, a fragment container and a cast sheet, all inside one MotionLayout.
 * NavBarViewModel's navBarLiveData drives it: each Populated state rebuilds the menu when the
 * component list or member-icon flag changes, opens the selected tab or the component named in the
 * intent extras, then handles any deep link and, once only, the start component. Intents, deep
 * links, back presses and NavHandler callbacks all reach components through openComponent, which
 * matches a tab or a top component inside a tab and then selects the menu item without firing the
 * listener. Cast sheet callbacks switch MotionLayout transitions and pad the fragment container by
 * the sheet's peek height. The nested classes wrap flow collection in lazily created jobs that
 * start only once the activity is resumed.
 */
package app.norvator.tv.norvator.tvapi

import ad.AdBannerView
import app.amplitude.UserPreferences
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.cast.CastView
import app.norvator.tv.norvator.login.ForceUpdateActivity
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.deeplink.AuthenticationDeepLinkAction
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.UiStructure
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.BottomComponent
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.components.StartComponent
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi.library.collection.bindLabel
import app.norvator.tv.norvator.tvapi.tv.TVApiSingleComponentActivity
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.deeplink.clearDeepLinkAction
import app.deeplink.deepLinkAction
import app.deeplink.getCurrentPageId
import app.deeplink.openAsset as openAssetDetail
import app.deeplink.openWebPage
import app.deeplink.putDeepLinkAction
import app.deeplink.putPrevPage
import cache.createSheetCallback
import app.cache.DialogHelper
import app.cache.DefaultViewModelFactoryProvider
import app.cache.hasNoFragments
import app.cache.makeSceneTransitionOptions
import app.tracking2.TrackedFragment
import tracking.trackBack
import app.deeplink.isLandscape
import app.ui.support.setOnApplyInsetsPadding
import java.util.HashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.navbar.BaseActivity
import app.navbar.Enableable
import app.navbar.TvApiFilterView as FilterView
import app.navbar.NavBarViewModel
import app.navigation.NavHandler
import app.navigation.NavRouter
import app.norvaren.PinAction
import app.norvaren.PinContractData
import app.norvaren.PinResult
import playback.CastViewCallback
import app.tracking.AnalyticsScreen
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.extensions.appendToErrorCode
import app.cache.openMoreScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import payment.PaymentManager.PurchaseState
import app.settings.SettingsFragment
import kotlin.coroutines.EmptyCoroutineContext
import app.util2.AppUtils

open class TVApiMainActivity :
    BaseActivity(),
    AnalyticsScreen,
    NavHandler {

    /**
     * Records which cast transition was last set: START after collapseCastWithFragment, END after
     * setCastExpandedTransition, and null before either has run.
     */
    private enum class CastAnimationState { START, END }

    private lateinit var navigation: BottomNavigationView
    private lateinit var motionLayout: MotionLayout
    private lateinit var fragmentContainer: FrameLayout
    private lateinit var castView: CastView
    /**
     * Keyed by the component's idAndLocation. updateBadge fills it, setBottomNavigation clears it
     * when the menu is rebuilt, and BadgeFlowLambda walks it to push new counts to every badge.
     */
    internal val badgeDrawableMap = HashMap<String, BadgeDrawable>()
    val bannerView: AdBannerView? = null
    /**
     * Together with the flag on the next line, this is the last component list the menu was built
     * from, so a Populated state with an equal list and the same flag skips the rebuild.
     */
    private var previousBottomNavBarDataList = listOf<NavigationComponent>()
    private var previousShowMemberIconState = false
    /**
     * The icon-binding job for the "more" tab, kept so that a menu rebuild cancels the previous
     * binding before it launches a new one.
     */
    private var avatarJob: Job? = null
    private var currentCastViewAnimationState: CastAnimationState? = null

    /**
     * navBarLiveData can emit Populated many times, and this flag keeps the start component to a
     * single showing for each activity instance.
     */
    private var startComponentHandled = false

    /**
     * Looks up the component at selectedItemId in the populated profile and returns its id. It
     * returns an empty string when the state is not Populated or the index falls outside the list,
     * because getOrNull then yields null.
     */
    override fun getCurrentComponentId() = (activityViewModel.navBarLiveData.value as? ViewState.Populated)?.data?.profile?.ui?.ui?.getOrNull(activityViewModel.selectedItemId)?.id.orEmpty()

    override fun getPageId(): String = getCurrentPageId()

    override val screenName = ""

    companion object {
        private const val FULLY_EXPANDED = 1f
        /**
         * SINGLE_TOP makes a running instance on top receive the intent in onNewIntent. The
         * component travels twice: as the key_component extra for handleComponentIntent, and as an
         * OpenFragment deep link for handleDeepLink.
         */
        fun createIntent(context: Context, component: ComponentType): Intent {
            return Intent(context, TVApiMainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                action = "action_open_component"
                putExtra("key_component", component)
                putDeepLinkAction(ContentDeepLinkAction.OpenFragment(component))
            }
        }
    }

    /**
     * A single view model, shared by every observer in this activity, that holds the nav bar
     * state, the selected tab index and the event flows.
     */
    val activityViewModel: NavBarViewModel by viewModels(factoryProducer = DefaultViewModelFactoryProvider)

    override fun getCastState() = activityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is inflated before the base class's onCreate runs, so the content view
        // already exists by the time that code executes.
        setContentView(R.layout.activity_tvapi_main)
        super.onCreate(savedInstanceState)
        // handleComponentIntent runs before any Populated state may exist. In that case
        // openComponentType does nothing, and an OpenFragment deep link is left for handleDeepLink
        // to act on once the profile arrives.
        handleComponentIntent(intent)
        activityViewModel.refreshCarousel()
        fragmentContainer = findViewById(R.id.fragment_container)
        motionLayout = findViewById(R.id.motion_layout)
        castView = findViewById(R.id.cast_view)
        navigation = findViewById(R.id.bottom_navigation)
        // Applies window insets as padding on the MotionLayout, so the bars and the container sit
        // clear of the system bars.
        motionLayout.setOnApplyInsetsPadding(true, true)
        observeViewState()
        observeViewModel()
        setupCastView()
        handleSessionState()
        registerBackStackListener()
        showDebugLabel()
        lifecycleScope.launch {
            // Each emission of the login signal re-runs the session check, so the check also
            // happens after a login completes, not only at startup.
            sessionHandler.loginSignal.collect {
                handleSessionState()
            }
        }
        ExApplication.component.inject(this)
    }

    /**
     * The enum's name becomes the id of a FullscreenComponent, which FragmentNavigator shows with
     * the given arguments.
     */
    override fun showSingleComponent(singleComponentType: SingleComponentType, arguments: Bundle?) {
        with(FragmentNavigator) {
            supportFragmentManager.showFullscreenComponent(
                FullscreenComponent(singleComponentType.name),
                arguments
            )
        }
    }

    /**
     * purchaseEvent is collected twice here. One collector reopens the component named in the
     * intent extras on every emission, and the other shows purchase messages, but only from the
     * first resume onward.
     */
    private fun observeViewModel() {
        observeFlow()
        lifecycleScope.launch {
            activityViewModel.purchaseEvent.collect {
                refreshStartComponent()
            }
        }
        lifecycleScope.launch {
            // Invoked with this coroutine's scope, it creates the collecting job lazily and starts
            // it from inside withResumed.
            ErrorFlowLifecycleLambda(this@TVApiMainActivity, activityViewModel.purchaseEvent, this@TVApiMainActivity)(this)
        }
        lifecycleScope.launch {
            // Every forced-update emission starts ForceUpdateActivity, which clears this task.
            activityViewModel.showForcedUpdate.collect {
                openForceUpdate()
            }
        }
        lifecycleScope.launch {
            ActivityStateLauncher(this@TVApiMainActivity, activityViewModel.badgeEvent, this@TVApiMainActivity).launch(this)
        }
    }

    /**
     * A consent change runs the consent coroutine. A loggerFlow change refreshes the carousel, but
     * only while the activity is resumed.
     */
    private fun observeFlow() {
        activityViewModel.consent.observe(this) {
            lifecycleScope.launch { GdprConsentCoroutine(this@TVApiMainActivity).run() }
        }
        activityViewModel.loggerFlow.observe(this) {
            // Changes that arrive while the activity is started but not resumed are dropped and
            // are not replayed afterwards.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return@observe
            lifecycleScope.launch {
                activityViewModel.refreshCarousel()
            }
        }
    }

    override fun onFragmentViewCreated2(fm: FragmentManager, f: Fragment, v: View) {
        super.onFragmentViewCreated2(fm, f, v)
        // Each time a fragment's view is created, the motion transition is matched to that
        // fragment.
        updateMotionForFragment(f)
    }

    fun updateMotionForFragment(f: Fragment) {
        // Bottom sheets are dialogs over the current screen, so they leave the layout alone. Any
        // other fragment goes fullscreen only if it is Enableable and currently enabled.
        if (f is BottomSheetDialogFragment) return
        setMotionFullscreen(f is Enableable && f.isEnabled)
    }

    private fun setMotionFullscreen(isFullscreen: Boolean) {
        // Only the transition pair is set; no state is jumped to. Example: a phone in portrait
        // with isFullscreen false gets navigation_state→fullscreen_state, while a landscape tablet
        // always gets fullscreen_state→navigation_state.
        val landscapeTablet = isTablet && isLandscape()
        if (!isFullscreen && !landscapeTablet) {
            motionLayout.setTransition(R.id.navigation_state, R.id.fullscreen_state)
            return
        }
        motionLayout.setTransition(R.id.fullscreen_state, R.id.navigation_state)
    }

    private fun handleSessionState() {
        // The session step runs only when toggleSetting returns true.
        if (activityViewModel.toggleSetting()) {
            refreshSession()
        }
    }

    /** The session step that runs once: the device's root check, reported and shown where enabled. */
    private fun refreshSession() = activityViewModel.checkRoot(this)

    private fun handleDeepLink(intent: Intent? = this.intent) {
        // Dispatches on the type of the deep link action. A null intent, a missing action or an
        // unlisted type does nothing.
        when (val deepLink = intent?.deepLinkAction) {
            is AuthenticationDeepLinkAction -> handleAuthentication(deepLink.authenticationFunction)
            is ContentDeepLinkAction.OpenAsset -> handleOpenAsset(deepLink)
            is ContentDeepLinkAction.OpenFragment -> openComponentType(deepLink.componentType)
            is ContentDeepLinkAction.OpenReminder -> handleReminder(deepLink)
            is ContentDeepLinkAction.OpenDownload -> openDownloadPage()
            is ContentDeepLinkAction.OpenWebView -> openWebUrl(deepLink.url)
            else -> {}
        }
        // observeViewState calls this on every Populated state, so the action is cleared after
        // dispatch to keep it from being handled again.
        intent?.clearDeepLinkAction()
    }

    private fun setupCastView() {
        // The slide callback only promotes the layout to the expanded transition. Collapse and
        // padding come from the sheet-state callback added next.
        castView.setup(this, castViewCallback) {
            onCastSlideAnimated(it)
        }
        castView.addSheetCallback(castViewSheetCallback)
    }

    private fun observeViewState() {
        activityViewModel.navBarLiveData.observe(
            this,
            { viewState ->
                hideProgress()
                // Every state hides the progress indicator first. Error states are only logged,
                // which leaves the previous screen in place.
                when (viewState) {
                    is ViewState.Populated -> {
                        val dp = viewState.data.profile
                        val showMemberIcon = viewState.data.showMemberIcon

                        setBottomNavigation(dp, showMemberIcon)
                        // On first population (no fragments yet and no component_type extra), the
                        // stored tab is opened. Otherwise the extras decide, and
                        // openComponentFromIntent returns at once if they are gone.
                        if (supportFragmentManager.hasNoFragments() && !intent.hasExtra("component_type")) {
                            openBottomComponent(dp, activityViewModel.selectedItemId, null)
                        } else {
                            openComponentFromIntent(dp)
                        }
                        handleDeepLink()
                        // The start component is shown after the tab has been opened, and the flag
                        // keeps it to the first Populated state only.
                        handleStartComponent(dp.ui)
                    }

                    is ViewState.NorvatorError -> Log.d(
                        "TVApiMain",
                        "NorvatorError: ${viewState.norvatorError}"
                    )

                    is ViewState.ThrowableError -> Log.d(
                        "TVApiMain",
                        "ThrowableError: ${viewState.throwable}"
                    )

                    else -> {}
                }
            }
        )
    }

    private fun setBottomNavigation(dp: DeviceProfile, showMemberIcon: Boolean) {
        // Landscape tablets hide the bar entirely. setMotionFullscreen also keeps them on the
        // fullscreen transition.
        navigation.visibility =
            if (isTablet && isLandscape()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // Lists are compared by equality, so an equal component list paired with the same member
        // flag keeps the existing menu, badges and listener.
        if (previousBottomNavBarDataList != dp.ui.ui || showMemberIcon != previousShowMemberIconState) {
            previousBottomNavBarDataList = dp.ui.ui
            previousShowMemberIconState = showMemberIcon
            // Badges are tied to item positions that may change with the rebuild, so the old ones
            // are dropped.
            badgeDrawableMap.clear()
            navigation.menu.clear()
            dp.ui.ui.forEachIndexed { index, component ->
                if (navigation.menu.size() != navigation.maxItemCount) {
                    // The index serves as both item id and order, so itemId equals the component's
                    // index in dp.ui.ui, and onNavigationItemSelected and selectTopComponent
                    // depend on that. Example: with maxItemCount 5 and 7 components, only indices
                    // 0–4 get items and getMenuItemAt returns null for 5 and 6.
                    navigation.menu.add(0, index, index, component.translatedLabel ?: component.title)
                }
            }
            // Selection is restored before the new listener is installed in the lines below.
            restoreBottomSelection(dp)
            updateNavigationIcons(dp.ui.ui, showMemberIcon)
            val listener = BottomNavigationView.OnNavigationItemSelectedListener {
                onNavigationItemSelected(dp, it)
            }
            navigation.setOnNavigationItemSelectedListener(listener)
            // Kept so that selectItemSilently can reattach this same listener after a silent
            // selection.
            onNavigationItemSelectedListener = listener
        }
    }

    private var onNavigationItemSelectedListener: BottomNavigationView.OnNavigationItemSelectedListener? =
        null

    private fun updateFragmentPadding(newState: Int) {
        val fg = findViewById<ViewGroup>(R.id.fragment_container)
        // When the sheet is visible, bottom padding equals its peek height, otherwise 0. With
        // clipToPadding off, content can still scroll into the padded area.
        val insetBottom = (if (castView.isSheetVisible()) castView.getPeekHeight() else 0)
        fg.setPadding(fg.paddingLeft, fg.paddingTop, fg.paddingRight, insetBottom)
        fg.clipToPadding = false
        // A collapse that has not already set the START transition switches back to the collapsed
        // transition.
        if (newState == BottomSheetBehavior.STATE_COLLAPSED && currentCastViewAnimationState != CastAnimationState.START) {
            collapseCastWithFragment()
        }
    }

    private fun setCastExpandedTransition() {
        motionLayout.setTransition(R.id.cast_collapsed_state, R.id.cast_expanded_state)
        // Marking END here stops onCastSlideAnimated from setting this transition again.
        currentCastViewAnimationState = CastAnimationState.END
    }

    private fun collapseCastWithFragment() {
        motionLayout.setTransition(R.id.cast_expanded_state, R.id.cast_collapsed_state)
        currentCastViewAnimationState = CastAnimationState.START
        val currentFragment =
            supportFragmentManager.findFragmentById(R.id.main_fragment_container)?.childFragmentManager?.fragments?.firstOrNull { it.isVisible }
        currentFragment?.let(::updateMotionForFragment)
    }

    private fun onCastSheetStateChanged(newState: Int) {
        // With no fragment in the container there is nothing to pad or realign, so sheet-state
        // changes are ignored.
        if (fragmentContainer.childCount == 0) return
        updateFragmentPadding(newState)
    }

    private fun onCastSlideAnimated(slide: Float) {
        // A slide of 1f means fully expanded. The state check keeps repeated callbacks at 1f from
        // resetting the transition.
        if (slide == FULLY_EXPANDED && currentCastViewAnimationState != CastAnimationState.END) {
            setCastExpandedTransition()
        }
    }

    internal suspend fun updateBadge(id: String, index: Int) {
        // A count below 1 creates no badge, and any badge already held keeps its old number.
        val badgeCount = activityViewModel.getBadgeCount()
        if (badgeCount < 1) return
        val badge = navigation.getOrCreateBadge(index).apply {
            isVisible = true
            // Material counts the "+" within this limit, so a count of 12 displays as "9+".
            maxCharacterCount = 2
            badgeTextColor = ContextCompat.getColor(this@TVApiMainActivity, R.color.titleColor)
            backgroundColor = ContextCompat.getColor(this@TVApiMainActivity, R.color.red)
            number = badgeCount
        }
        // hold ref to this badge, so we can clear it later.
        badgeDrawableMap[id] = badge
    }

    private fun refreshStartComponent() {
        // Reopens the component named in the intent extras, if the state is Populated and those
        // extras are still present.
        activityViewModel.navBarLiveData.value?.let {
            if (it is ViewState.Populated) {
                openComponentFromIntent(it.data.profile)
            }
        }
    }

    private fun handleStartComponent(ui: UiStructure) {
        // The flag is set before the null check, so a profile without a start component still uses
        // up the single chance.
        if (startComponentHandled) return
        startComponentHandled = true
        val startComponent = ui.startComponent
        if (startComponent != null) {
            // The layout goes fullscreen before the start component is shown over the tab.
            setMotionFullscreen(true)
            with(FragmentNavigator) {
                supportFragmentManager.showStartComponent(startComponent)
            }
        }
    }

    private fun updateNavigationIcons(navComponents: List<NavigationComponent>, showMemberIcon: Boolean) {
        // The bar's first child is taken as the menu view, and its item views are walked in the
        // same order as the components. Positions with no matching component are skipped.
        val bnmv = navigation.getChildAt(0) as BottomNavigationMenuView
        for (itemPosition in 0 until bnmv.childCount) {
            val navComponent = navComponents.getOrNull(itemPosition) ?: continue
            val bnItemView = bnmv.getChildAt(itemPosition) as BottomNavigationItemView
            val text = bnItemView.findViewById<TextView>(com.google.android.material.R.id.navigation_bar_item_large_label_view)
            val icon = bnItemView.findViewById<ImageView>(com.google.android.material.R.id.navigation_bar_item_icon_view)
            // The icon is forced to 20dp high and 24dp wide with FIT_XY, and styleMemberIcon later
            // overrides that size for the member icon.
            icon.layoutParams.height = AppUtils.dpToPixelsInt(20, icon.context)
            icon.layoutParams.width = AppUtils.dpToPixelsInt(24, icon.context)
            icon.scaleType = ImageView.ScaleType.FIT_XY
            // The member icon replaces the label: both label views are shrunk to 0sp and the icon
            // gets its own background, padding and size. Every other item gets a transparent
            // background and a 13sp label, ellipsized at the end.
            if (navComponents.size > itemPosition && navComponent.icon == "e91c" && showMemberIcon) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0f)
                val smltv =
                    bnItemView.findViewById<TextView>(com.google.android.material.R.id.navigation_bar_item_small_label_view)
                smltv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0f)
                styleMemberIcon(icon)
            } else {
                icon.background = ColorDrawable(ContextCompat.getColor(this, R.color.transparent))
                text.setPadding(0, 0, 0, 0)
                text.ellipsize = TextUtils.TruncateAt.END
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            }
            loadNavIcon(icon, navComponent)
            // The badge check waits until the activity is resumed, and one coroutine is launched
            // per item on each rebuild.
            lifecycleScope.launchWhenResumed {
                InboxNavigationLambda(navComponent, this@TVApiMainActivity, itemPosition)(this)
            }
        }
    }

    private fun styleMemberIcon(icon: ImageView) {
        icon.setBackgroundResource(R.drawable.member_icon_background)
        // The tint is removed so the drawable shows its own colors on the member background.
        if (icon.drawable != null) {
            DrawableCompat.setTintList(icon.drawable, null)
        }
        val padding = baseContext.resources.getDimensionPixelSize(R.dimen.member_icon_padding)
        icon.setPadding(padding, padding, padding, padding)
        val layoutParams = icon.layoutParams
        // The icon is made square, with both sides taken from the same dimension.
        layoutParams.height = baseContext.resources.getDimensionPixelSize(R.dimen.member_icon_size)
        layoutParams.width = layoutParams.height
    }

    private fun selectItemSilently(view: BottomNavigationView, index: Int) {
        // Detaching the listener keeps this selection from triggering onNavigationItemSelected,
        // which would open the tab again. The stored listener is then put back.
        view.setOnNavigationItemSelectedListener(null)
        view.selectedItemId = index
        view.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
    }

    private fun consumeForceUpdateExtra(): Boolean {
        // A read-once flag: the extra is removed as it is read, so a second call returns false
        // until selectTopComponent puts it back.
        return intent.getBooleanExtra("force_update", false).also {
            intent.removeExtra("force_update")
        }
    }

    private fun handleAuthentication(authenticationFunction: AuthenticationFunction?) = lifecycleScope.launch {
        // A logged-in user goes to the account page. Otherwise SimpleSignup runs the provision
        // check, and every other function, null included, opens the login activity.
        if (activityViewModel.isLoggedIn()) { // already logged in, navigate to Account Page
            activityViewModel.openAccountPage(this@TVApiMainActivity)
        } else {
            if (authenticationFunction == AuthenticationFunction.SimpleSignup) {
                launchProvisionCheck()
            } else {
                with(TvApiLoginActivity) { this@TVApiMainActivity.start(authenticationFunction) }
            }
        }
    }

    private fun handleReminder(reminder: ContentDeepLinkAction.OpenReminder) = lifecycleScope.launch {
        // A channel name that is not found does nothing. A found channel opens its detail without
        // autoplay.
        activityViewModel.getChannelByName(reminder.channelName)?.let {
            openAssetDetail(it, false)
        }
    }

    private fun getMenuItemAt(componentIndex: Int): MenuItem? {
        // Returns null for a negative index or one past the menu's size, such as -1 from
        // indexOfComponent or a component left out by maxItemCount.
        return if ((0 until navigation.menu.size()).contains(componentIndex)) {
            navigation.menu.getItem(componentIndex)
        } else {
            null
        }
    }

    private fun openComponentFromIntent(dp: DeviceProfile) {
        // Without a component_type extra there is nothing to open.
        if (!intent.hasExtra("component_type")) {
            return
        }
        val compId: String?
        val componentType = intent.getSerializableExtra("component_type") as ComponentType
        compId = intent.getStringExtra("component_id")

        // Both extras are removed before opening, so later Populated states or
        // refreshStartComponent calls do not reopen the same component.
        intent.removeExtra("component_id")
        intent.removeExtra("component_type")
        openComponent(
            dp = dp,
            componentType = componentType,
            componentId = compId,
            forceUpdate = consumeForceUpdateExtra()
        )
    }

    private fun handleOpenAsset(deepLink: ContentDeepLinkAction.OpenAsset) {
        loadShortAsset(deepLink.shortAssetId) {
            // ShortNav assets go through NavRouter with the current feature level. All other
            // assets open their detail page, with the deep link's autoplay setting.
            if (it is ShortNav) {
                NavRouter.routeNavAsset(this, it, activityViewModel.featureLevel)
            } else {
                openAssetDetail(it, deepLink.autoPlay, deeplink = deepLink)
            }
        }
    }

    private fun openWebUrl(deepLinkUrl: String) {
        openWebPage(deepLinkUrl)
    }

    private fun handleComponentIntent(intent: Intent?) {
        // SingleComponentType is checked first and shown fullscreen. A ComponentType is opened
        // here only when the intent carries no OpenFragment deep link, because handleDeepLink
        // opens that one, which prevents a double open.
        if (intent?.action == "action_open_component") {
            // For single components
            (intent.getSerializableExtra("key_component") as? SingleComponentType)?.let {
                showSingleComponent(it, intent.extras)
                return
            }
            // For navigation components
            (intent.getSerializableExtra("key_component") as? ComponentType)?.let {
                if (intent.deepLinkAction !is ContentDeepLinkAction.OpenFragment) openComponentType(it)
                return
            }
        }
    }

    override fun showNavComponent(
        type: ComponentType,
        navigationComponent: NavigationComponent,
        topComponentId: String?
    ) {
        // Opens the type in the nav bar with a forced update. If neither a tab nor a top component
        // matches, the component opens in TVApiSingleComponentActivity. A non-Populated state
        // shows a retry dialog, and a null state does nothing.
        val navBarLiveData = activityViewModel.navBarLiveData
        navBarLiveData.value?.let { viewState ->
            if (viewState is ViewState.Populated) {
                if (!openComponent(viewState.data.profile, type, topComponentId, true)) {
                    val intent = Intent(this, TVApiSingleComponentActivity::class.java)
                    intent.putPrevPage(this@TVApiMainActivity)
                    intent.putExtra("key_component_extra", navigationComponent)
                    startActivity(intent, makeSceneTransitionOptions()?.toBundle())
                }
            } else {
                DialogHelper.showRetryDialog(
                    activity = this@TVApiMainActivity,
                    message = translator.translate("sg.ui.error.unknown"),
                    buttonCallback = {}
                )
            }
        }
    }

    private fun openComponentType(type: ComponentType) {
        // This acts only on a Populated state and always forces an update.
        activityViewModel.navBarLiveData.value?.let { viewState ->
            if (viewState is ViewState.Populated) {
                openComponent(viewState.data.profile, type, forceUpdate = true)
            }
        }
    }

    private fun openDownloadPage() = lifecycleScope.launch {
        with(FragmentNavigator) {
            supportFragmentManager.showDownloads(
                translator.translate("sg.ui.nav.btn.download"), Bundle().apply {
                    // The current page id goes along as prev_page so the downloads screen knows
                    // where it was opened from.
                    putString("prev_page", getCurrentPageId())
                }
            )
        }
    }

    private val castViewSheetCallback = createSheetCallback { _, newState ->
        onCastSheetStateChanged(newState)
    }

    internal fun openForceUpdate() {
        // CLEAR_TASK with NEW_TASK removes this activity and its back stack, leaving
        // ForceUpdateActivity as the only screen.
        startActivity(Intent(this, ForceUpdateActivity::class.java).also {
            it.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    private fun selectTopComponent(
        dp: DeviceProfile,
        item: MenuItem,
        topComponentId: String?,
        forceUpdate: Boolean
    ) {
        // item.itemId is the component's index in dp.ui.ui, because setBottomNavigation uses the
        // index as the id.
        val component = dp.ui.ui[item.itemId]
        val topComp = component.topComponents.firstOrNull { it.id == topComponentId }
        // A matching top component is shown inside its tab directly. Otherwise the force flag is
        // stored in the intent and the tab is selected normally, and onNavigationItemSelected then
        // consumes that flag.
        if (topComp != null) {
            with(FragmentNavigator) {
                supportFragmentManager.showNavigationComponent(
                    component,
                    null,
                    topComp,
                    component.topComponents,
                    forceUpdate
                )
            }
        } else {
            intent.putExtra("force_update", forceUpdate)
            navigation.selectedItemId = item.itemId
        }
    }

    private fun openComponent(
        dp: DeviceProfile,
        componentType: ComponentType,
        componentId: String? = null,
        forceUpdate: Boolean = false
    ): Boolean {
        // The first pass looks for a direct tab match. The fallback then scans every tab's top
        // components, where a null or blank id matches any entry of the type. Example: type X with
        // id null, and tab 0 holding top component "t1" of type X, gives selectTopComponent(tab 0,
        // "t1"). It returns false when nothing matches.
        val indexOfComponent = dp.ui.indexOfComponent(componentType, componentId)
        val item = getMenuItemAt(indexOfComponent)
        if (indexOfComponent >= 0 && item != null) {
            selectTopComponent(dp, item, componentId, forceUpdate)
            // The silent reselection keeps the bar's highlight on this index without firing the
            // listener a second time.
            selectItemSilently(navigation, indexOfComponent)
            return true
        }
        // Otherwise look for the component among the top components of each tab
        dp.ui.ui.forEachIndexed { index, component ->
            val menuItem = getMenuItemAt(index)
            val topIndex = component.topComponents.indexOfFirst {
                it.mainComponent.type == componentType &&
                    (componentId == null || componentId.isBlank() || it.id == componentId)
            }
            if (topIndex >= 0 && menuItem != null) {
                selectTopComponent(dp, menuItem, component.topComponents[topIndex].id, forceUpdate)
                selectItemSilently(navigation, index)
                return true
            }
        }
        return false
    }

    private fun restoreBottomSelection(dp: DeviceProfile) {
        var fragment = supportFragmentManager.findFragmentById(R.id.main_fragment_container)
        // A NavigationFragment is only a container, so the fragment it shows is the one checked.
        if (fragment is NavigationFragment) {
            fragment = fragment.findVisibleFragment()
        }
        if (fragment is ComponentFragment<*> && fragment.component is BottomComponent) {
            val bottomComponent = fragment.component
            val mainComp = bottomComponent.mainComponent
            // takeIf drops -1 and any index outside the list, leaving the selection unchanged.
            val index = dp.ui.indexOfComponent(mainComp.type, bottomComponent.id).takeIf { it in dp.ui.ui.indices }
            if (index != null) {
                activityViewModel.selectedItemId = index
                // This selection goes through the listener, so it also opens the tab. A non-bottom
                // enabled component instead gets only a silent reselection.
                navigation.selectedItemId = activityViewModel.selectedItemId
            }
        } else if (fragment is ComponentFragment<*> && fragment.isEnabled && fragment.component !is BottomComponent) {
            selectItemSilently(navigation, activityViewModel.selectedItemId)
        }
    }

    override fun goToDetailsFromNavAsset(assetId: String, autoPlay: Boolean, amplitudeParams: UserPreferences?) {
        loadShortAsset(assetId) {
            openAssetDetail(it, autoPlay, amplitudeParamsInterface = amplitudeParams)
        }
    }

    override fun openBrowser(url: String) {
        activityViewModel.openUrl(this, url)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // For these two request codes with RESULT_OK, the activity is recreated, and code 3
            // first resets the selection to the first tab. Every other result is forwarded to each
            // top-level fragment, and super runs in all cases.
            requestCode == 3 && resultCode == RESULT_OK -> {
                navigation.selectedItemId = 0
                ExApplication.scheduleRecreate(this)
            }

            requestCode == 2 && resultCode == RESULT_OK -> {
                ExApplication.scheduleRecreate(this)
            }

            else -> with(supportFragmentManager.fragments) {
                forEach {
                    it.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun openBottomComponent(
        dp: DeviceProfile,
        componentIndex: Int,
        componentId: String?,
        forceUpdate: Boolean = false
    ): Boolean {
        // An empty component list returns false. Otherwise componentIndex must be a valid index.
        // The call records the navigation event, shows the tab and stores the index as the
        // selection.
        return dp.ui.ui.takeIf { it.isNotEmpty() }?.let { ui ->
            val comp = ui[componentIndex]
            ExApplication.engagementStats.eventNavigation(comp.id, getCurrentPageId())
            with(FragmentNavigator) {
                supportFragmentManager.showBottomComponent(
                    comp,
                    componentId,
                    forceUpdate = forceUpdate
                )
            }
            activityViewModel.selectedItemId = componentIndex
            true
        } ?: false
    }

    private fun onNavigationItemSelected(dp: DeviceProfile, item: MenuItem): Boolean {
        // An expanded cast sheet is collapsed first, so the new tab is not hidden under it.
        if (castView.isSheetExpanded()) {
            castView.collapse()
        }
        // component_id is read without being removed, while force_update is consumed, so the flag
        // applies to this selection only.
        return openBottomComponent(dp, item.itemId, intent.getStringExtra("component_id"), consumeForceUpdateExtra())
    }

    override fun onBackPressed() {
        // Back is handled in this order: collapse the cast sheet, close the filter view, let the
        // visible fragment handle it, leave a non-home tab for home, send the task to the back
        // from home, and otherwise track the screen and use the default behaviour.
        if (castView.isSheetExpanded()) {
            castView.collapse()
            return
        }
        if (isFilterViewVisible()) {
            dismissFilterView()
            return
        }
        val currentFragment = supportFragmentManager.findFragmentById(R.id.main_fragment_container).let { fg ->
            if (fg is NavigationFragment) fg.findVisibleFragment() else fg
        }
        if (currentFragment is BaseScreenFragment && currentFragment.handleBackPressed()) {
            return
        }
        // From any bottom or start component other than "home", back leads home. The intent is
        // replaced with DISCOVERY/"home"/force_update so refreshStartComponent opens the home tab
        // with a forced reload. A start component leaves fullscreen first.
        if (currentFragment is ComponentFragment<*> && (currentFragment.component is BottomComponent || currentFragment.component is StartComponent) && currentFragment.component.id != "home") {
            if (currentFragment.component is StartComponent) {
                setMotionFullscreen(false)
            }
            intent = Intent().apply {
                putExtra("component_type", ComponentType.DISCOVERY)
                putExtra("component_id", "home")
                putExtra("force_update", true)
            }

            currentFragment.switchToComponent("home")
            refreshStartComponent()
            return
        }
        if (currentFragment is ComponentFragment<*> && currentFragment.component.id == "home") {
            // On home, back keeps the activity alive by moving the task behind others instead of
            // finishing.
            moveTaskToBack(true)
            return
        }
        if (currentFragment is TrackedFragment) {
            currentFragment.trackBack()
        } else {
            trackScreen()
        }
        super.onBackPressed()
    }

    private fun isFilterViewVisible(): Boolean {
        // The filter view is found by its tag anywhere in the content tree. It counts as visible
        // only if it is a FilterView with VISIBLE visibility.
        val filterView =
            window.findViewById<ViewGroup>(android.R.id.content).findViewWithTag<View>("TvApiFilterView")
        return (filterView as? FilterView)?.visibility == View.VISIBLE
    }

    fun loadShortAsset(assetId: String, proceed: (asset: ShortAsset) -> Unit) {
        // Runs in lifecycleScope, so it is cancelled on destroy. An asset that is not found means
        // proceed is never called.
        lifecycleScope.launch {
            activityViewModel.getAssetById(assetId)?.let {
                proceed(it)
            }
        }
    }

    private fun dismissFilterView() {
        val filterView =
            window.findViewById<ViewGroup>(android.R.id.content).findViewWithTag<View>("TvApiFilterView")
        (filterView as? FilterView)?.hide()
    }

    override fun onResume() {
        super.onResume()
        zenvotoHelper.onForeground()
    }

    override fun onNewIntent(intent: Intent) {
        // Both handlers are given the new intent as an argument instead of reading the activity's
        // intent property.
        super.onNewIntent(intent)
        handleComponentIntent(intent)
        handleDeepLink(intent)
    }

    private fun registerBackStackListener() {
        supportFragmentManager.addOnBackStackChangedListener {
            // After every back stack change, the bar's highlight is brought back in line with the
            // stored selection.
            syncNavigationSelection()
        }
    }

    private fun syncNavigationSelection() {
        // This applies only while the main container holds a NavigationFragment. The assignment is
        // not silent, so a mismatch reopens the stored tab through the listener.
        if (supportFragmentManager.findFragmentById(R.id.main_fragment_container) is NavigationFragment) {
            if (navigation.selectedItemId != activityViewModel.selectedItemId) {
                navigation.selectedItemId = activityViewModel.selectedItemId
            }
        }
    }

    fun showDebugLabel() {
        // The label view may be absent from the layout. When present, it is shown only while
        // isSettingEnabled returns true.
        findViewById<TextView>(R.id.debug_label)?.let {
            it.bindLabel(
                AssetLabel("Debug mode", ContextCompat.getColor(this, R.color.debug_label), "debug_mode")
            )
            it.visibility = if (!activityViewModel.isSettingEnabled()) View.GONE else View.VISIBLE
        }
    }

    private fun loadNavIcon(icon: ImageView, navComponent: NavigationComponent) {
        // The "more" tab binds several icons, and its job is kept so a rebuild cancels the old
        // binding. Other tabs launch a one-off binding with the shared tint list.
        if (navComponent.id == "more") {
            avatarJob?.cancel()
            avatarJob = lifecycleScope.launchWhenCreated {
                activityViewModel.componentIconProvider.bindComponentIcons(
                    icon,
                    navComponent,
                    true,
                    ContextCompat.getColorStateList(this@TVApiMainActivity, R.color.nav_icon_tint)
                )
            }
            return
        }
        lifecycleScope.launchWhenCreated {
            activityViewModel.componentIconProvider.bindComponentIcon(
                icon,
                navComponent,
                ContextCompat.getColorStateList(this@TVApiMainActivity, R.color.nav_icon_tint)
            )
        }
    }

    /**
     * Expansion sets the expanded transition, a cast button click attaches the cast dialog, and
     * closing does nothing.
     */
    private val castViewCallback = object : CastViewCallback {
        override fun onExpanded() {
            setCastExpandedTransition()
        }
        override fun onCastButtonClicked(view: View) {
            attachCastDialog()
        }
        override fun onClosed() {
        }
    }

    override fun requestPinAccess(onSuccess: () -> Unit) {
        // Launches a PIN verify flow. Only SUCCESSFUL_VERIFICATION runs onSuccess, and every other
        // result is ignored.
        norvaRenContract.launch(
            PinContractData(
                pinAction = PinAction.VERIFY,
                doOnResult = { onPinVerified(onSuccess, result = it) }
            )
        )
    }

    private fun onPinVerified(onSuccess: () -> Unit, result: PinResult) {
        if (result == PinResult.SUCCESSFUL_VERIFICATION) {
            onSuccess()
        }
    }

    /**
     * Both analytics properties take the AnalyticsScreen implementation explicitly instead of any
     * other supertype's.
     */
    override val isTrackingEnabled: Boolean
        get() = super<AnalyticsScreen>.isTrackingEnabled

    override val extraParams: Map<String, String>?
        get() = super<AnalyticsScreen>.extraParams

    /**
     * A suspend function object launched for each nav item. Only components with an inbox get a
     * badge, stored under their idAndLocation.
     */
    class InboxNavigationLambda(private val component: NavigationComponent, private val activity: TVApiMainActivity, private val index : Int) : suspend (CoroutineScope) -> Unit {
        override suspend operator fun invoke(scope: CoroutineScope) {

            if (component.isComponentWithInbox()) {
                activity.updateBadge(component.idAndLocation, index)
            }
            }
    }


    /**
     * Collects badge counts for as long as its scope lives, pushing each count to every held
     * badge. Example: 3 makes them visible with 3, and 0 hides them all.
     */
    class BadgeFlowLambda(private val flow: Flow<Int>, private val activity: TVApiMainActivity) : suspend (CoroutineScope) -> Unit {
        override suspend operator fun invoke(scope: CoroutineScope) {

            flow.collect { count ->

                activity.badgeDrawableMap.forEach { (_, badge) ->
                        badge.isVisible = count > 0
                        badge.number = count

                }
                }
            }
    }


    /**
     * Starts a job that was created lazily, to be passed where a plain callback is expected.
     */
    class BadgeStartAction(private val job: Job) : Function0<Unit> {
        override operator fun invoke() {
            job.start()

        }
    }

    /**
     * Pairs a lazily launched collector with withResumed. Once started, the job keeps collecting
     * through later pauses until its scope is cancelled.
     */
    class RefreshLifecycleLambda(
        private val owner: LifecycleOwner,
        private val flow: Flow<Unit>,
        private val activity: TVApiMainActivity,
    ) : suspend (CoroutineScope) -> Unit {
        // Collection is launched lazily and only started once the owner is resumed
        override suspend operator fun invoke(coroutineScope: CoroutineScope) {
            val job = coroutineScope.launch(EmptyCoroutineContext, CoroutineStart.LAZY, RefreshFlowLambda(flow, activity))
            owner.withResumed(RefreshStartAction(job))
        }


        /**
         * Every Unit emission opens ForceUpdateActivity, which clears the task.
         */
        class RefreshFlowLambda(private val flow: Flow<Unit>, private val activity: TVApiMainActivity) : suspend (CoroutineScope) -> Unit {
            override suspend operator fun invoke(scope: CoroutineScope) {
                flow.collect { whatIwant ->

                    activity.openForceUpdate()


                }
            }
        }


        /**
         * Used as the withResumed block, so the job starts on the main thread once the owner
         * reaches RESUMED.
         */
        class RefreshStartAction(private val job: Job) : Function0<Unit> {
            override fun invoke() {
                job.start()
            }
        }
    }

    /**
     * Same lazy, start-on-resume pattern as RefreshLifecycleLambda, here collecting purchase
     * states into ErrorMessageCollector.
     */
    class ErrorFlowLifecycleLambda(
        private val owner: LifecycleOwner,
        private val flow: Flow<PurchaseState?>,
        private val activity: TVApiMainActivity,
    ) : suspend (CoroutineScope) -> Unit {
        // Collection is launched lazily and only started once the owner is resumed
        override suspend operator fun invoke(coroutineScope: CoroutineScope) {
            val job = coroutineScope.launch(EmptyCoroutineContext,
                CoroutineStart.LAZY, ErrorFlowCollectLambda(flow, activity)
            )
            owner.withResumed(ErrorFlowStartAction(job))
        }

        class ErrorFlowCollectLambda(private val flow: Flow<PurchaseState?>, private val activity: TVApiMainActivity) : suspend (CoroutineScope) -> Unit {
            override suspend operator fun invoke(scope: CoroutineScope) {


                flow.collect(
                        ErrorMessageCollector(activity))
            }

            /**
             * For each state, a success while SettingsFragment is visible opens the more screen.
             * Any non-null message is then translated, an ErrorState's status code is appended
             * when appendToErrorCode returns text (else the plain translation stays), and the
             * result is shown in a dialog with an empty title. A null state does nothing.
             */
            class ErrorMessageCollector(private val activity: TVApiMainActivity) : FlowCollector<PurchaseState?> {
                override suspend fun emit(purchaseState: PurchaseState?) {


                    val content = ((activity.supportFragmentManager.findFragmentById(R.id.main_fragment_container) as? NavigationFragment)?.findVisibleFragment())
                    if (content is SettingsFragment) {
                        if (purchaseState is PurchaseState.SuccessState) {
                            content.openMoreScreen()
                        }
                    }
                    purchaseState?.message?.let { errorMessage ->
                        activity.translator.translate(errorMessage).let { translatedErrorMessage ->
                            (purchaseState as? PurchaseState.ErrorState)?.statusCode?.let {
                                translatedErrorMessage.appendToErrorCode(it) ?: translatedErrorMessage
                            } ?: translatedErrorMessage
                        }.let {
                            DialogHelper.showMessageDialog(activity, title = "", message = it)
                        }
                    }

                }
            }

        }

        /**
         * Run inside withResumed to start the lazily created collector job.
         */
        class ErrorFlowStartAction(private val job: Job) : Function0<Unit> {
            override fun invoke() {
                job.start()

            }
        }
    }
}
