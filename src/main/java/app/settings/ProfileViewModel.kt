/*
 * Backs a profile and settings screen by exposing flows for the sign-in buttons, user model,
 * member list, packages, translated URLs, region and language, plus suspend helpers that query the
 * provision. Most flows combine a preference subscription with newTranslationsEvent, so their text
 * is rebuilt whenever translations change. Construction triggers the member refresh and then, in
 * one coroutine, wires the buttons, the user model and finally the region collector, which never
 * returns. selectMember runs under reloadProfileJob, so cancelReloadProfile can stop it. progress
 * is raised and lowered around logOut, selectMember and changeLanguage.
 */
package app.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.di.factories.AssetLabelsProvider
import repository.AccountTokenProvider
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.consent.ConsentManager
import app.di2.MemberRepository
import app.di2.PermissionChecker
import app.di2.Translator
import app.devices.repository.TvApiService
import app.di.prefs.MembersEnabledState
import app.zenvoto.ZenvotoPushApi
import app.channel.bouquet.EntitlementsRepository
import kotlinx.coroutines.flow.first
import app.extensions.hasRegisterAuthentication
import app.extensions.hasSignupAuthentication
import app.extensions.isNotNullAndNotEmpty
import app.extensions.hasTvapiSsoType
import app.extensions.supportsExternalLogin
import app.extensions.supportsRegistration
import app.extensions.supportsVoucher
import app.language2.LanguageManager
import app.members.createAdapterModel
import app.members.moveSelectedToFront
import app.packages.PackagesRepository
import app.deeplink.getCurrentPageId
import app.session.LoginFlow
import app.session.LogoutHandler
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.extensions.appendToErrorCode
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.packages.PackagesResult
import app.norvator.tv.norvator.model.settings.SettingsButtonModel
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel
import app.norvator.tv.norvator.model.tvapi.lang.RegionModel
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.user.UserModel
import app.tracking.Tracker
import app.translations.TranslationsFlow
import app.ui.common.StatsAdapter.Variant as AppVariant
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import io.reactivex.disposables.CompositeDisposable

class ProfileViewModel(
    private val membersDataAccess: MemberRepository,
    val sharedPrefs: AppPreferences,
    areMembersEnabled: MembersEnabledState,
    private val langHelper: LanguageManager,
    private val sessionInvalidator: LoginFlow,
    val newTranslationsEvent: TranslationsFlow,
    private val provisionRepository: ConsentManager,
    private val logOutUseCase: LogoutHandler,
    private val accountManager: AccountTokenProvider,
    val translator: Translator,
    private val packagesManager: PackagesRepository,
    private val assetLabelsProvider: AssetLabelsProvider,
    private val zenvotoHelper: ZenvotoPushApi,
    private val msqEntitlementsController: EntitlementsRepository,
    private val dispatcher: CoroutineDispatcher,
    private val _badgeEvent: MutableStateFlow<Int>,
    private val transaction: TvApiService,
    private val permissionManager: PermissionChecker,
    flavorConstants: FeatureConfig
) : ViewModel() {
    private val compositeDisposable = CompositeDisposable()

    /**
     * Replay of 1 matters because combine emits nothing until every source has emitted;
     * memberAdapterModel stays silent until refreshMemberModels has emitted once, which init does.
     */
    private val memberModelRefreshTrigger = MutableSharedFlow<Unit>(replay = 1)
    private val _notification = MutableSharedFlow<String>()
    /**
     * Its parent is the viewModelScope job, so clearing the view model cancels it, but cancelling
     * it leaves viewModelScope running.
     */
    private var reloadProfileJob: CompletableJob = Job(viewModelScope.coroutineContext[Job])

    val notification: Flow<String> = _notification

    val badgeEvent: Flow<Int> = _badgeEvent

    // Empty while members are disabled.
    val memberAdapterModel: SharedFlow<MemberAdapterModel?> = combine(
        areMembersEnabled.areMembersEnabled,
        sharedPrefs.subscribe { getMemberId() },
        newTranslationsEvent,
        memberModelRefreshTrigger
    ) { membersEnabled, selectedMemberId, _, _ ->
        if (!membersEnabled) {
            null
        } else {
            // The member list is fetched again on every upstream emission, with the selected
            // member moved to the front.
            createAdapterModel(
                getEntitlementsForUser(selectedMemberId),
                selectedMemberId,
                sharedPrefs.getMaxMembers(),
                translator
            )
        }
    }.shareIn(viewModelScope, SharingStarted.Lazily, 1)

    /**
     * Read once at construction; later changes to the config are not seen.
     */
    private val isInAppPurchaseEnabled: Boolean = flavorConstants.inAppPurchase
    private val progress = MutableStateFlow(false)

    fun hasPermission(context: Context): Boolean {
        return permissionManager.isGranted(context.getCurrentPageId())
    }

    fun cancelReloadProfile() {
        // A cancelled Job cannot start children, so a fresh one is created; without it, every
        // later selectMember would be cancelled before running.
        reloadProfileJob.cancel()
        reloadProfileJob = Job(viewModelScope.coroutineContext[Job])
    }

    fun setLogoutOsdVisible(shouldBeVisible: Boolean) {
        // Works even though the backing flow is declared further down, since a function body only
        // runs after construction.
        _isLogoutOsdVisible.value = shouldBeVisible
    }

    val showProgress: Flow<Boolean> = progress

    private val _registerButtonModel = MutableStateFlow(SettingsButtonModel())
    val registerButtonModel: Flow<SettingsButtonModel> = _registerButtonModel
    private val _logInButtonModel = MutableStateFlow(SettingsButtonModel())
    val logInButtonModel: Flow<SettingsButtonModel> = _logInButtonModel

    private val _userModel = MutableSharedFlow<UserModel?>(replay = 1)
    val userModel: Flow<UserModel?> = _userModel

    private val _packageList = MutableSharedFlow<Pair<List<PackagesModel>, String>>(replay = 1)
    val packageList: Flow<Pair<List<PackagesModel>, String>> = _packageList

    private val _language = MutableSharedFlow<String>(replay = 1)
    val language: Flow<String> = _language

    private val _goToHomePage = MutableSharedFlow<Unit>(replay = 1)
    val goToHomePage: Flow<Unit> = _goToHomePage

    /**
     * Re-emits the same flag on each translation update so that observers redraw their translated
     * text.
     */
    val isConsentEnabled: Flow<Boolean> =
        combine(sharedPrefs.subscribe { isConsentEnabled }, newTranslationsEvent) { enabled, _ -> enabled }

    val isFirebaseEnabled: Flow<Boolean> = sharedPrefs.subscribe { isFirebaseEnabled }

    val languagesModel: Flow<LanguagesModel> = langHelper.modelFlow

    private val _regionModel = MutableStateFlow<RegionModel?>(null)
    val regionModel: Flow<RegionModel?> = _regionModel

    /**
     * These shared flows start eagerly during construction, so newTranslationsEvent, translator,
     * dispatcher and viewModelScope must already be set; constructor properties are.
     */
    val privacyPolicyUrl = privacyPolicyFlow().makeUrl()
    val termsUrl = termsFlow().makeUrl()
    val selfCareUrl = selfCareFlow().makeUrl()
    val supportUrl = supportFlow().makeUrl()
    val aboutUrl = aboutFlow().makeUrl()

    private val _isLogoutOsdVisible = MutableStateFlow(false)
    val isLogoutOsdVisible: StateFlow<Boolean> = _isLogoutOsdVisible

    // Re-resolves the url whenever new translations arrive.
    private fun Flow<String?>.makeUrl(): Flow<String> =
        combine(this, newTranslationsEvent) { url, _ -> translator.fetchTranslationAsync(url.orEmpty()) }
            .flowOn(dispatcher)
            .shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    /**
     * The preference is read when collection starts; because makeUrl shares the flow eagerly, that
     * happens once, and later translation events reuse this value.
     */
    private fun privacyPolicyFlow(): Flow<String?> = flow { emit(sharedPrefs.getPrivacyPolicyUrl()) }

    private fun termsFlow(): Flow<String?> = flow { emit(sharedPrefs.termsAndConditionsUrl) }

    private fun selfCareFlow(): Flow<String?> = flow { emit(sharedPrefs.getSelfCareUrl()) }

    private fun supportFlow(): Flow<String?> = flow { emit(sharedPrefs.getSupportUrl()) }

    private fun aboutFlow(): Flow<String?> = flow { emit(sharedPrefs.getAboutUrl()) }

    init {
        refreshMemberModels()
        // refreshAuthAndLogin and observeUserModel only launch collectors and return, but
        // loadProvisionRegions collects forever, so anything placed after it in this block would
        // never run.
        viewModelScope.launch {
            refreshAuthAndLogin()
            // The authentication result is captured once here and stays fixed inside every user
            // model built later.
            observeUserModel(accountManager.isAccountAuthenticated())
            loadProvisionRegions()
        }
    }

    fun isVariant(variant: AppVariant): Boolean {
        return variant == AppVariant.fromType(sharedPrefs.debugVariant)
    }

    suspend fun loadAssetLabels(): AssetLabelsRules {
        // Only the first rules value is taken; later updates are ignored by this call.
        return assetLabelsProvider.assetLabelsRules.first()
    }

    fun clearDisposables() {
        compositeDisposable.dispose()
    }

    fun isInAppPurchaseAvailable(): Boolean = isInAppPurchaseEnabled

    suspend fun isSubscriber(): Boolean {
        return sharedPrefs.readSuspend { it.isLoggedIn() }
    }

    suspend fun getAuthenticationApi(): AuthenticationApi {
        val provision = provisionRepository.fetchProvision()
        // A missing provision falls back to SAPI, as does one without the TVAPI SSO type.
        return if (provision != null && provision.hasTvapiSsoType())
            AuthenticationApi.TVAPI
        else
            AuthenticationApi.SAPI
    }

    suspend fun fetchZenvotoContactId(): Int {
        return zenvotoHelper.getContactId()
    }

    suspend fun logOut(): Boolean {
        // progress brackets the logout so the screen shows a spinner while it runs.
        progress.emit(true)
        Tracker.getInstance().onLogout()
        val isLoggedOut = logOutUseCase.logout()
        progress.emit(false)
        return isLoggedOut
    }

    fun selectMember(memberId: String): Job {
        // Adding reloadProfileJob replaces the Job in the context, making this coroutine a child
        // of it rather than of the scope job directly.
        return (viewModelScope + reloadProfileJob).launch {
            progress.emit(true)
            // The selection is stored before the session refresh, so it remains even if the
            // refresh fails; in that case the stack trace is printed and no home navigation
            // follows.
            sharedPrefs.selectMember(memberId)
            try {
                sessionInvalidator.refreshAfterLogin()
                // With replay 1, a collector that subscribes later still receives the most recent
                // navigation event.
                _goToHomePage.emit(Unit)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            progress.emit(false)
        }
    }

    fun refreshMemberModels(): Job {
        return viewModelScope.launch {
            memberModelRefreshTrigger.emit(Unit)
        }
    }

    fun changeLanguage(langCode: String): Job {
        return viewModelScope.launch {
            progress.emit(true)
            // When setLanguage returns false nothing is emitted, yet progress is still toggled
            // true and false.
            if (langHelper.setLanguage(langCode, true)) {
                try {
                    sessionInvalidator.refreshAfterLogin()
                    _language.emit(langCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The new language is still published after a failed refresh, followed by a
                    // generic error notification.
                    _language.emit(langCode)
                    // _notification has no replay or buffer, so if nothing is collecting at this
                    // moment the message is dropped.
                    _notification.emit(translator.translateAsync("sg.ui.error.something.wrong"))
                }
            }
            progress.emit(false)
        }
    }

    fun loadPackages() {
        viewModelScope.launch {
            // Without response data the coroutine ends silently, with no packages and no
            // notification.
            val response = packagesManager.fetchPackages().data ?: return@launch
            val published = response.packagesData?.packages?.let { packages ->
                val packagesDetails = transaction.getProductDetails().data ?: return@launch
                // Each package is paired with the product detail whose id equals its packageId, or
                // with null; for packages A and B and details only for B, A gets null.
                val models = packages.map { model ->
                    PackagesModel(model, packagesDetails.firstOrNull { productDetails ->
                        productDetails.id == model.packageId
                    })
                }
                // publishPackages returns Unit, so published is non-null whenever a package list
                // exists, even an empty one; it is null only when packagesData or packages is
                // null.
                publishPackages(models)
            }
            // Without packages the response error, if any, is shown instead.
            if (published == null) {
                val statusCode = response.statusCode
                // For example, statusCode "500" with a result other than Success produces the
                // translated label, or the generic error text, with the code appended.
                if (!statusCode.isNullOrBlank() && response.result != PackagesResult.Success.type) {
                    val message = translator.translateAsync(response.label ?: "sg.ui.error.something.wrong")
                    _notification.emit(response.statusCode?.let { message.appendToErrorCode(it) } ?: message)
                }
            }
        }
    }

    suspend fun getProvision(): Provision? {
        return provisionRepository.fetchProvision()
    }

    /** True when the provision offers the Register function (the settings sign-up button opens it). */
    suspend fun hasRegisterAuthentication(): Boolean = getProvision().hasRegisterAuthentication()

    /** True when the provision offers the SimpleSignup function (a web sign-up page). */
    suspend fun hasSignupAuthentication(): Boolean = getProvision().hasSignupAuthentication()

    /**
     * Returns exactly what getProvision returns.
     */
    suspend fun loadProvision(): Provision? = getProvision()

    suspend fun isRegistrationEnabled(): Boolean {
        return provisionRepository.fetchProvision().supportsRegistration()
    }

    suspend fun isExternalLoginEnabled(): Boolean {
        return provisionRepository.fetchProvision().supportsExternalLogin()
    }

    suspend fun isVoucherEnabled(): Boolean {
        return provisionRepository.fetchProvision().supportsVoucher()
    }

    private suspend fun publishPackages(packages: List<PackagesModel>) {
        // The list is paired with the language code current at publish time.
        _packageList.emit(packages to sharedPrefs.languageCode)
    }

    private suspend fun loadProvisionRegions() {
        // Each change of the region code fetches the provision again; an empty or missing region
        // list is stored as null.
        sharedPrefs.subscribe { getRegionCode() }.collect { regionCode ->
            val regions = getProvision()?.system?.regions?.available
            _regionModel.value = RegionModel(regionCode, if (regions.isNotNullAndNotEmpty()) regions else null)
        }
    }

    private suspend fun getEntitlementsForUser(selectedMemberId: String): List<Member> {
        // A response without data yields an empty list.
        return membersDataAccess.getMembers()
            .data
            ?.moveSelectedToFront(selectedMemberId)
            ?: emptyList()
    }

    private fun refreshAuthAndLogin() {
        // The buttons are recomputed whenever the login state or the translations change.
        combine(sharedPrefs.subscribe { !isLoggedIn() }, newTranslationsEvent) { isAnonymous, _ -> isAnonymous }
            .onEach { isAnonymous ->
                _registerButtonModel.value = SettingsButtonModel(
                    translator.translate("sg.ui.action.signup"),
                    isAnonymous && provisionRepository.isProvisionActive()
                )
                // Sign-in is shown to every anonymous user, while sign-up also requires an active
                // provision.
                _logInButtonModel.value = SettingsButtonModel(
                    translator.translate("sg.ui.action.signin"),
                    isAnonymous
                )
            }
            .launchIn(viewModelScope)
    }

    private suspend fun observeUserModel(hasAccount: Boolean) {
        // No user model is published until all five sources have emitted at least once.
        combine(
            sharedPrefs.subscribe { userName },
            sharedPrefs.subscribe { userStatus },
            sharedPrefs.subscribe { !isLoggedIn() },
            msqEntitlementsController.entitlementsFlow,
            newTranslationsEvent
        ) { userName, userLabel, isAnonymous, entitlements, _ ->
            // Anonymous users have no user model.
            if (isAnonymous) {
                // null is emitted into the replayed _userModel, so new collectors see the
                // anonymous state as well.
                return@combine null
            }
            // The background color comes from the first stored user label whose label equals the
            // current user status; isSubscriber reads the login flag again through readSuspend.
            UserModel(
                userName ?: "",
                translator.translate("sg.ui.signin.logged_in.label"),
                userLabel?.let { translator.translate(it) },
                sharedPrefs.userLabels.firstOrNull { it.label == userLabel }?.backgroundColor,
                isSubscriber(),
                hasAccount,
                entitlements?.isVoucher ?: false,
                accountManager.getStoredAccountToken(),
                accountManager.getUnsubscribeToken()
            )
        }
            .onEach { _userModel.emit(it) }
            .launchIn(viewModelScope)
    }
}
