/*
 * Drives the settings screen. onViewCreated first wires fixed click listeners on the layout's
 * rows. It then builds menu rows from the top components of the current navigation component and
 * launches coroutines on the view lifecycle scope that collect ProfileViewModel flows. Several
 * collectors are created lazily and started only once the view lifecycle reaches RESUMED; they
 * push values into the row lookups and update methods below. Menu rows are rebuilt through the
 * menuUpdates shared flow, which refreshItems feeds. Logout runs from the fragment result listener
 * through a confirm dialog to isLogoutOsdVisible, whose collector calls resetAuthState.
 */
package app.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.openWebPage
import app.deeplink.showLoadingDialog
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.components.InboxComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.lang.RegionModel
import app.norvator.tv.norvator.model.user.UserModel
import app.norvator.tv.norvator.tvapi.FragmentNavigator.showFullscreenComponent
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import app.navigation.NavHandler
import app.norvator.tv.norvator.gdpr.GdprConfigureActivity
import app.norvator.tv.norvator.login.qr.ScannerInformationActivity
import app.packages.PackagesAdapter
import app.tracking.EventTracker
import app.vellaro.PvrVariant
import app.vellaro.toPvrVariant
import app.di3.DrawableIds
import kotlinx.coroutines.CoroutineScope
import profile.AccountFragment
import profile.ProfileFragment
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.cache.DialogHelper
import base.BaseActivity
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The settings page: the menu rows built from the navigation components (with the inbox badge),
 * the legal links, and the account, language, consent and members rows that the helpers of this
 * package fill in. Views that the layout does not hold are looked up as null and skipped.
 */
class SettingsFragment : BaseFragmentWithBinding<AppSettingsFragmentBinding>() {

    /**
     * viewModels keeps one instance per fragment across configuration changes, so the initializer
     * runs only when no instance exists yet.
     */
    private val viewModel by viewModels<SettingsViewModel> {
        viewModelFactory { initializer { SettingsViewModel(sharedPrefs, flavorConstants, defaultSettings) } }
    }

    /**
     * Also scoped to this fragment, but built by the application-wide factory; nearly every
     * collector in onViewCreated reads from this model.
     */
    val profileViewModel: ProfileViewModel by viewModels { ExApplication.component.viewModelFactory() }

    /** Set by [PermissionManagerInjector] before the fragment reads it. */
    @JvmField
    var permissionManager: app.di2.PermissionChecker? = null

    /**
     * Holds at most one dialog. collectDialogProgress replaces it on each emission, and
     * onDestroyView dismisses it.
     */
    var progressDialog: AppCompatDialog? = null

    /**
     * eventTracker and analytics both return defaultSettings, so they are two names for the same
     * tracker.
     */
    val eventTracker: EventTracker get() = defaultSettings

    val analytics: EventTracker get() = defaultSettings

    // The labels row (packages) of the settings page.
    val defaultViewModel: ProfileViewModel get() = profileViewModel
    /**
     * Cleared in onDestroyView so the adapter does not outlive the view it was bound to.
     */
    var packagesAdapter: PackagesAdapter? = null
    /**
     * Tracks the selected package id first, then opens the PACKAGE_LIST fullscreen component with
     * the whole package model in the bundle under KEY_PACKAGE.
     */
    val packageFilterFunction = object : PackagesAdapter.OnPackageClickListener {
        override fun onPackageClick(packageModel: PackagesModel) {
            eventTracker.eventPackageSelected(packageModel.packageData.packageId)
            parentFragmentManager.showFullscreenComponent(
                FullscreenComponent(SingleComponentType.PACKAGE_LIST.name),
                bundleOf(KEY_PACKAGE to packageModel)
            )
        }
    }
    /**
     * Looked up again on each access; null once the view is gone or if the layout has no such
     * list.
     */
    val labelsRecyclerView: RecyclerView? get() = view?.findViewById(R.id.settings_labels_list)

    // Each emission rebuilds the menu rows.
    private val menuUpdates = MutableSharedFlow<String>(replay = 1, extraBufferCapacity = 1)

    /**
     * Both read through bindingOrNull, so they are null whenever no binding exists and every
     * caller goes through ?.
     */
    private val legalLinks: LinearLayout? get() = bindingOrNull?.legalLinks
    private val menuContainer: LinearLayout? get() = bindingOrNull?.menuContainer

    /**
     * attachToParent is false because the fragment framework adds the returned root to the
     * container itself.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): AppSettingsFragmentBinding =
        AppSettingsFragmentBinding.inflate(inflater, container, false)

    /**
     * Order matters: the static listeners come first, then showMenu registers its lazy collector,
     * and then refreshItems emits the language code. That emission stays in menuUpdates' replay
     * cache until the menu job starts at RESUMED, so the first build is not lost.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSettings()
        initRows()

        val owner = viewLifecycleOwner
        val scope = owner.lifecycleScope
        val model = profileViewModel
        // Read once per view creation; later menu rebuilds reuse this list, and without a
        // navigation component the menu stays empty.
        val components = if (hasNavigationComponent()) currentNavigationComponent.topComponents else emptyList()
        showMenu(owner, menuUpdates, components)
        refreshItems()

        // Every launch here uses the view lifecycle scope, so all collectors are cancelled when
        // the view is destroyed and started again on the next onViewCreated.
        scope.launch { collectDialogProgress(owner, model.showProgress) }
        scope.launch { collectUser(owner, model.userModel) }
        // filterNotNull keeps applyRegion from ever receiving null; until a region arrives, the
        // selector keeps its layout state.
        scope.launch { collectLegacyRegion(owner, model.regionModel.filterNotNull()) }
        // The collector is launched only when the layout has the row. The same holds for support
        // on the next line.
        aboutItem()?.let { item -> scope.launch { collectClickAction(owner, model.aboutUrl, item, AboutFunctionRef(this@SettingsFragment)) } }
        supportItem()?.let { item -> scope.launch { collectClickAction(owner, model.supportUrl, item, SupportFunctionRef(this@SettingsFragment)) } }
        scope.launch { CollectVisibilityBlock(model.selfCareUrl, manageButton(), SelfCareFunctionRef(this@SettingsFragment)).invoke(this) }
        scope.launch { launchLanguage(owner, model.languagesModel, this@SettingsFragment) }
        scope.launch { launchLifecycle(owner, model.language, this@SettingsFragment) }
        scope.launch { launchChosenLanguage(owner, model.newTranslationsEvent, this@SettingsFragment) }
        scope.launch { lifecycleButtonCoroutine(this@SettingsFragment, owner, model.registerButtonModel) }
        scope.launch { lifecycleStartCoroutine(this@SettingsFragment, owner, model.logInButtonModel) }
        scope.launch { visibilityCollection(this@SettingsFragment, model.isConsentEnabled) }
        scope.launch { LifecycleBoolCollectLambda(owner, model.isConsentEnabled, this@SettingsFragment).invoke(this) }
        scope.launch { LifecycleStartLambda(owner, model.notification, this@SettingsFragment).invoke(this) }
        scope.launch { MembersCollectLambda(owner, model.memberAdapterModel.filterNotNull(), this@SettingsFragment).invoke(this) }
        scope.launch { ModelLaunchLambda(owner, model.userModel, this@SettingsFragment).invoke(this) }
        scope.launch { LifecycleCollectLambda(owner, model.goToHomePage, this@SettingsFragment).invoke(this) }
        scope.launch { AuthLaunchLambda(this@SettingsFragment).invoke(this) }
        scope.launch { LifecycleLabelsLauncher(owner, model.packageList, this@SettingsFragment, view.context).invoke(this) }
        scope.launch { LifecycleTitleLauncher(owner, model.language, this@SettingsFragment).invoke(this) }
        // Unlike the lazy collectors, this one starts at once. It ignores the emitted value and
        // recomputes the title from the current navigation component on each translation event.
        view.findViewById<TextView>(R.id.settings_page_title)?.let { title ->
            scope.launch { model.newTranslationsEvent.collect(LabelTitleCollector(title, this@SettingsFragment)) }
        }
        // Requested after the packages collector is registered, so the result reaches the labels
        // row once that collector runs.
        model.loadPackages()
        // The account page's logout row posts "logoutAction" on its way back here; a confirmed logout runs through the auth collector.
        parentFragmentManager.setFragmentResultListener("logoutAction", owner) { _, _ ->
            scope.launch { if (DialogHelper.confirmLogout(requireContext())) model.setLogoutOsdVisible(true) }
        }
    }

    /**
     * The dialog is dismissed before super so it does not stay on screen without its view.
     */
    override fun onDestroyView() {
        progressDialog?.dismiss()
        progressDialog = null
        packagesAdapter = null
        super.onDestroyView()
    }

    /**
     * Both links use bound method references, so each click reads the current URL from the view
     * model at that moment.
     */
    private fun initSettings() {
        legalLinks?.setSettingClickListener(getString(R.string.app_settings_terms_title),
            ::onTermsConditionClick)
        legalLinks?.setSettingClickListener(getString(R.string.app_settings_legal_title),
            ::onPrivacyPolicyClick)
    }

    // Each row opens its screen as the main activity shows single components; consent opens its configuration.
    private fun initRows() {
        // Each listener is set only if the layout contains the row. showSingleComponent does
        // nothing when the host activity is not a NavHandler.
        devicesItem()?.setOnClickListener { showSingleComponent(SingleComponentType.LOGGED_DEVICES) }
        parentalControlItem()?.setOnClickListener { showSingleComponent(SingleComponentType.PARENTAL_CONTROL) }
        storageItem()?.setOnClickListener { showSingleComponent(SingleComponentType.STORAGE) }
        membersItem()?.setOnClickListener { showSingleComponent(SingleComponentType.MEMBERS_ON_LAUNCH) }
        mobileDataItem()?.setOnClickListener { showSingleComponent(SingleComponentType.MOBILE_DATA) }
        downloadsItem()?.setOnClickListener { showSingleComponent(SingleComponentType.DOWNLOAD_QUALITY) }
        developerDetailsItem()?.setOnClickListener { showSingleComponent(SingleComponentType.DEVELOPER_INFORMATION) }
        consentItemView()?.setOnClickListener {
            startActivity(GdprConfigureActivity.createIntent(requireContext(), GdprConfigureActivity.ConfigureSource.SETTINGS))
        }
        qrPairItem()?.setOnClickListener { startActivity(Intent(requireContext(), ScannerInformationActivity::class.java)) }
    }

    /**
     * The safe cast makes a click a no-op in any other host; the second argument is always null
     * here.
     */
    private fun showSingleComponent(type: SingleComponentType) = (activity as? NavHandler)?.showSingleComponent(type, null)

    // ---- The rows and views of the settings page; a view the layout lacks is null. ----

    fun languageItem(): SettingsItemView? = view?.findViewById(R.id.settings_language_item)
    fun membersItem(): SettingsItemView? = view?.findViewById(R.id.settings_members_item)
    fun aboutItem(): SettingsItemView? = view?.findViewById(R.id.settings_about_item)
    fun faqItem(): SettingsItemView? = view?.findViewById(R.id.settings_faq_item)
    fun supportItem(): SettingsItemView? = view?.findViewById(R.id.settings_support_item)
    fun termsItem(): SettingsItemView? = view?.findViewById(R.id.settings_terms_item)
    fun privacyPolicyItem(): SettingsItemView? = view?.findViewById(R.id.settings_privacy_policy_item)
    fun tutorialItem(): SettingsItemView? = view?.findViewById(R.id.settings_tutorial_item)
    fun resetTipsItem(): SettingsItemView? = view?.findViewById(R.id.settings_reset_tips_item)
    fun storageItem(): SettingsItemView? = view?.findViewById(R.id.settings_storage_item)
    fun downloadsItem(): SettingsItemView? = view?.findViewById(R.id.settings_downloads_item)
    fun devicesItem(): SettingsItemView? = view?.findViewById(R.id.settings_devices_item)
    fun developerDetailsItem(): SettingsItemView? = view?.findViewById(R.id.settings_developer_details_item)
    fun parentalControlItem(): SettingsItemView? = view?.findViewById(R.id.settings_parental_control_item)
    fun pickAndMixItem(): SettingsItemView? = view?.findViewById(R.id.settings_pick_and_mix_item)
    fun qrPairItem(): SettingsItemView? = view?.findViewById(R.id.settings_qr_pair_item)
    fun regionSelectorItem(): SettingsItemView? = view?.findViewById(R.id.settings_region_selector_item)
    fun mobileDataItem(): SettingsItemView? = view?.findViewById(R.id.settings_mobile_data_item)
    fun consentItemView(): View? = view?.findViewById(R.id.settings_consent_item)
    fun manageButton(): Button? = view?.findViewById(R.id.settings_manage_button)
    fun settingsNavButton(): TextView? = view?.findViewById(R.id.settings_nav_button)
    fun loginButton(): Button? = view?.findViewById(R.id.settings_register_button)
    fun settingsButtonView(): View? = view?.findViewById(R.id.settings_login_panel)
    fun settingsButton(): Button? = view?.findViewById(R.id.settings_login_button)
    fun companyLabel(): TextView? = view?.findViewById(R.id.settings_company_label)
    fun loggedInLabel(): TextView? = view?.findViewById(R.id.settings_logged_in_label)
    fun logoutText(): TextView? = view?.findViewById(R.id.settings_logout_text)
    fun helpText(): TextView? = view?.findViewById(R.id.settings_help_text)
    fun usageText(): TextView? = view?.findViewById(R.id.settings_usage_text)
    fun devicesConnectedTitle(): TextView? = view?.findViewById(R.id.settings_devices_connected_title)
    fun userRow(): View? = view?.findViewById(R.id.settings_user_row)
    fun userAvatar(): View? = view?.findViewById(R.id.settings_user_avatar)
    fun userBadge(): View? = view?.findViewById(R.id.settings_user_badge)

    /**
     * Read from preferences on each call, not cached, so updateNavigationState always sees the
     * stored value.
     */
    fun isLoggedIn(): Boolean = sharedPrefs.isLoggedIn()

    /**
     * Assumes a navigation component is present; LabelTitleCollector calls this on every
     * translation event.
     */
    fun getLabelItem(): NavigationComponent = currentNavigationComponent

    // ---- What the helpers of this package call back into. ----

    suspend fun showUser(user: UserModel) {
        // Undoes the GONE that collectUser sets for a null user.
        userRow()?.visibility = View.VISIBLE
        userAvatar()?.visibility = View.VISIBLE
        (userRow() as? SettingsItemView)?.apply {
            setTitle(user.name)
            setSubtitle(user.namePrefix)
            setLabel(user.status, user.statusColor)
        }
        // Shown only for voucher users, hidden otherwise.
        userBadge()?.isVisible = user.isVoucher
        // Rebinds on each emission, so a click opens the account of the latest user.
        userRow()?.setOnClickListener { openAccount(user) }
        loggedInLabel()?.isVisible = user.isLoggedIn
    }

    /** The account opens in the TV API's account form where the provider serves it, else as the account links page. */
    fun openAccount(user: UserModel) {
        // isAccountAvailable picks ProfileFragment; otherwise AccountFragment receives the user
        // under "user_model".
        val fragment = if (user.isAccountAvailable) ProfileFragment() else AccountFragment().apply { arguments = bundleOf("user_model" to user) }
        // Added to the back stack so Back returns to settings instead of leaving the main
        // container.
        parentFragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment).addToBackStack(null).commit()
    }

    /**
     * Shows the display name of the chosen region. For example, chosenRegion "A" with available
     * regions [{region "A", name "Alpha"}] gives "Alpha". If no entry matches, the raw
     * chosenRegion code is shown.
     */
    fun applyRegion(region: RegionModel) {
        // Without regions to choose from, the selector is hidden.
        val item = regionSelectorItem() ?: return
        item.isVisible = !region.availableRegions.isNullOrEmpty()
        item.setSummary(region.availableRegions?.firstOrNull { it.region == region.chosenRegion }?.name ?: region.chosenRegion)
    }

    /**
     * A new emission reruns the whole menu rebuild in showMenu; the language code is only carried
     * along.
     */
    fun refreshItems() {
        menuUpdates.tryEmit(sharedPrefs.languageCode)
    }

    fun updateMembers(model: MemberAdapterModel) {
        // Shows the name of the selected member. If the selected id matches no member, or the list
        // is empty, defaultMemberName is shown instead.
        membersItem()?.setSubtitle(model.members.firstOrNull { it.id == model.selectedMemberId }?.name ?: model.defaultMemberName)
    }

    /**
     * The summary shows a translated enabled or disabled status; nothing changes if the consent
     * view is not a SettingsItemView.
     */
    fun updateConsent(consent: Boolean) {
        (consentItemView() as? SettingsItemView)?.setSummary(
            translator.translate(if (consent) "sg.ui.status.enabled" else "sg.ui.status.disabled")
        )
    }

    /**
     * getChildAt returns null for an index outside 0 until childCount, so an invalid position does
     * nothing. The scroll only happens when the fragment's root view is a ScrollView.
     */
    fun updatePageIndex(position: Int) {
        // Scrolls the page to the menu row at the given index.
        val row = menuContainer?.getChildAt(position) ?: return
        (view as? ScrollView)?.smoothScrollTo(0, row.top)
    }

    /**
     * Both the label and the logout text follow the stored login flag, shown together or hidden
     * together.
     */
    fun updateNavigationState() {
        val loggedIn = isLoggedIn()
        loggedInLabel()?.isVisible = loggedIn
        logoutText()?.isVisible = loggedIn
    }

    /**
     * Clearing the flag first means the isLogoutOsdVisible collector receives false and returns
     * early, so it does not call this method again. The logout runs in the fragment's own scope,
     * not the view's.
     */
    fun resetAuthState() {
        profileViewModel.setLogoutOsdVisible(false)
        lifecycleScope.launch {
            // Only a successful logout refreshes the menu and sends the user to sign-in. A false
            // result leaves the screen as it is.
            if (profileViewModel.logOut()) {
                refreshItems()
                // Signed out, the app goes to the sign-in welcome, as when a session ends.
                (activity as? BaseActivity)?.launchLoginForAuthentication(AuthenticationApi.TVAPI)
            }
        }
    }

    /**
     * The sign-in navigation is tracked before the login activity starts; start() is called with
     * the context as receiver inside the companion's scope.
     */
    fun onSettingsButtonClicked() {
        eventTracker.eventNavigation("signin", trackedName)
        with(TvApiLoginActivity) { requireContext().start() }
    }

    /**
     * The three link handlers open whatever URL their collector last delivered.
     */
    fun onAboutClick(url: String) = requireContext().openWebPage(url)

    fun onSupportClick(url: String) = requireContext().openWebPage(url)

    fun onSelfCareClick(url: String) = requireContext().openWebPage(url)

    /**
     * first() suspends until the terms URL flow emits, so the page opens only after a URL exists.
     */
    private fun onTermsConditionClick() {
        viewLifecycleOwner.lifecycleScope.launch {
            requireContext().openWebPage(profileViewModel.termsUrl.first())
        }
    }

    /**
     * Same as terms: waits for the first privacy URL, then opens it.
     */
    private fun onPrivacyPolicyClick() {
        viewLifecycleOwner.lifecycleScope.launch {
            requireContext().openWebPage(profileViewModel.privacyPolicyUrl.first())
        }
    }

    /**
     * Passes the current navigation component's menuComponents along with the clicked component
     * and a null second argument.
     */
    private fun openComponent(component: NavigationComponent) {
        openTopComponent(component, null, currentNavigationComponent.menuComponents)
    }

    /**
     * Returns the count as text only when it is positive. For example, 3 gives "3", while 0 or a
     * negative count gives null, which shows no badge.
     */
    private suspend fun loadInboxBadge(): String? =
        profileViewModel.badgeEvent.first().takeIf { it > 0 }?.toString()

    // ---- Lifecycle collection helpers: each job is created lazily and only started once the
    // owner is resumed. ----

    suspend fun CoroutineScope.collectClickAction(
            owner: LifecycleOwner,
            flow: Flow<String>,
            view: View,
            onClick: (String) -> Unit) {

        // LAZY creates the job without running it, so no value is collected before the owner is
        // resumed.
        val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            // Each URL replaces the previous listener. Before the first emission this code sets no
            // listener on the view.
            flow.collect { view.setOnClickListener(StringClickListener(onClick, it)) }
        }

        // withResumed suspends until the owner is at least RESUMED, then runs its block once. The
        // job it starts keeps collecting until the scope is cancelled.
        owner.withResumed {
            job.start()
        }
    }

    suspend fun CoroutineScope.collectUser(owner: LifecycleOwner, flow: Flow<UserModel?>) {
        // A null user hides the row, avatar and badge; a non-null one goes through showUser.
        val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            flow.collect { user ->
                if (user == null) {
                    userRow()?.visibility = View.GONE
                    userAvatar()?.visibility = View.GONE
                    userBadge()?.visibility = View.GONE
                } else {
                    showUser(user)
                }
            }
        }

        owner.withResumed {
            job.start()
        }
    }

    suspend fun CoroutineScope.collectDialogProgress(owner: LifecycleOwner, flow: Flow<Boolean>) {

        // Each emission first dismisses any current dialog, then shows a new one only for true.
        // Repeated trues therefore replace the dialog instead of stacking them.
        val dialog = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            flow.collect {
                progressDialog?.dismiss()
                progressDialog = null
                if (it) {
                    progressDialog = requireContext().showLoadingDialog()
                }
            }
        }

        owner.withResumed {
            dialog.start()
        }
    }

    suspend fun CoroutineScope.collectLegacyRegion(owner: LifecycleOwner, flow: Flow<RegionModel>) {
        // Same lazy, resume-gated pattern as the other collectors, delivering each region to
        // applyRegion.
        val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            flow.collect { applyRegion(it) }
        }
        owner.withResumed {
            job.start()
        }
    }

    // Collection starts lazily and only once the owner has reached RESUMED.
    private fun bindText(owner: LifecycleOwner, texts: Flow<String>, textView: TextView) {
        // The collecting job is a child of this launch, so cancelling the owner's scope stops it
        // as well.
        owner.lifecycleScope.launch {
            val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                texts.collect {
                    textView.text = it
                }
            }
            owner.withResumed { job.start() }
        }
    }

    // Rebuilds the menu items on every emission, once the owner has reached RESUMED.
    private fun showMenu(owner: LifecycleOwner, updates: Flow<String>, components: List<NavigationComponent>) {
        // The collector is created here but runs only after RESUMED; emissions made earlier reach
        // it through the replay cache.
        owner.lifecycleScope.launch {
            val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                updates.collect {
                    // Items added at runtime carry no id; drop them before adding the new ones
                    menuContainer?.let { container ->
                        for (index in container.childCount - 1 downTo 0) {
                            val child = container.getChildAt(index)
                            if (child.id == View.NO_ID) {
                                container.removeView(child)
                            }
                        }
                    }
                    for (component in components) {
                        // A component with a PVR variant is added only if that variant is
                        // supported and PVR is available; NONE always passes.
                        val variant = component.mainComponent.toPvrVariant()
                        if (variant != PvrVariant.NONE) {
                            if (!viewModel.supportsPvrVariant(variant)) continue
                            if (!viewModel.isPvrAvailable()) continue
                        }
                        // Rows are created with no id, which is what lets the next rebuild find
                        // and remove them.
                        val item = SettingsItemView(requireContext())
                        item.setBackgroundResource(DrawableIds.settingsItemBackground)
                        // A label is taken as a translation key; without a label the untranslated
                        // title is used.
                        item.setTitle(component.label?.let { translator.translate(it) } ?: component.title)
                        item.setOnClickListener {
                            viewModel.onMenuItemClick()
                            openComponent(component)
                        }
                        // The inbox row is added at once with an empty badge; the count fills in
                        // when badgeEvent first emits.
                        if (component.mainComponent is InboxComponent) {
                            item.tag = "badge"
                            item.setSummaryAsBadge(null)
                            viewLifecycleOwner.lifecycleScope.launch {
                                item.setSummaryAsBadge(loadInboxBadge())
                            }
                        }
                        // The rows go in after the layout's own children, in the order of the
                        // components list.
                        item.setIconCode(component.icon)
                        menuContainer?.addView(item)
                    }
                    menuContainer?.hideLastDivider()
                }
            }
            owner.withResumed { job.start() }
        }
    }

    // Collection starts lazily and is only kicked off once the owner is resumed.
    class ModelLaunchLambda(
        private val owner: LifecycleOwner,
        private val modelFlow: Flow<*>,
        private val fragment: SettingsFragment
    ) {
        /**
         * Wraps ModelCollectLambda in the same lazy job that is started at RESUMED.
         */
        suspend fun invoke(scope: CoroutineScope) {
            val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                ModelCollectLambda(modelFlow, fragment).invoke(this)
            }
            owner.withResumed { job.start() }
        }
    }

    /** Collects the model flow into the fragment: each new model refreshes the menu rows. */
    class ModelCollectLambda(
        private val modelFlow: Flow<*>,
        private val fragment: SettingsFragment
    ) {
        suspend fun invoke(scope: CoroutineScope) {
            // The emitted model is ignored; any emission, including null, triggers a menu rebuild.
            modelFlow.collect { fragment.refreshItems() }
        }
    }

    /**
     * Collects isLogoutOsdVisible at once, with no resume gate.
     */
    class AuthLaunchLambda(
        private val fragment: SettingsFragment
    ) {
        suspend fun invoke(scope: CoroutineScope) {
            val authFlow = fragment.profileViewModel.isLogoutOsdVisible
            val authCollector = object : FlowCollector<Boolean> {
                override suspend fun emit(value: Boolean) {
                    val visible = value
                    handleEnabledChange(visible)
                }

                suspend fun handleEnabledChange(enabled: Boolean) {
                    // Only true triggers work. For a true value the sign-out runs unless the API
                    // is SAPI, where this collector does nothing.
                    if (!enabled) return
                    val api = fragment.profileViewModel.getAuthenticationApi()
                    if (api != AuthenticationApi.SAPI) {
                        fragment.resetAuthState()
                    }
                }
            }
            authFlow.collect(authCollector)
        }
    }

    /**
     * Each Unit emitted on scopeSomething rebuilds the menu rows once the owner is resumed.
     */
    class LifecycleCollectLambda(
        private val owner: LifecycleOwner,
        private val scopeSomething: Flow<Unit>,
        private val fragment: SettingsFragment
    ) {
        suspend fun invoke(scope: CoroutineScope) {
            val launchedJob = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                scopeSomething.collect(object : FlowCollector<Unit> {
                    override suspend fun emit(value: Unit) {
                        fragment.refreshItems()
                    }
                })
            }

            owner.withResumed { launchedJob.start() }
        }
    }

    /**
     * The emitted string itself is not used; it only signals that translations changed.
     */
    class LabelTitleCollector(
        private val view: TextView,
        private val fragment: SettingsFragment
    ) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            val labelItem = fragment.getLabelItem()
            val title = labelItem.label?.let { labelKey ->
                fragment.translator.translate(labelKey)
            } ?: labelItem.title
            view.text = title
        }
    }

    /**
     * Each member model updates the members row subtitle through updateMembers.
     */
    class MembersCollectLambda(
        private val owner: LifecycleOwner,
        private val membersFlow: Flow<MemberAdapterModel>,
        private val fragment: SettingsFragment
    ) {
        suspend fun invoke(scope: CoroutineScope) {
            val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                membersFlow.collect(object : FlowCollector<MemberAdapterModel> {
                    override suspend fun emit(value: MemberAdapterModel) {
                        fragment.updateMembers(value)
                    }
                })
            }
            owner.withResumed { job.start() }
        }
    }

    /**
     * Bundle key under which packageFilterFunction passes the clicked package.
     */
    private companion object {
        const val KEY_PACKAGE = "package"
    }
}
