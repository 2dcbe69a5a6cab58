/*
 * Runs the sign-in flow. On creation it reads the launch extras and takes one of three paths: it
 * shows an auth form fragment, tries a session login through LoginViewModel, or runs the default
 * path. The default path is region selection, then the migration or rebranding contracts, then
 * deep-link routing. ViewModel flows and fragment results feed back into the activity. On success
 * it may launch a member-picker contract before finishing with an OK result. A companion weak
 * reference to the most recently created instance lets callbacks and fragment transactions reach
 * that instance rather than a stale one. Fragments share one container and each is added to the
 * back stack.
 */
package app.norvator.tv.norvator.tvapi_login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.migration_process.migration.MigrationContract
import app.norvator.tv.norvator.migration_process.rebranding.RebrandingContract
import app.norvator.tv.norvator.migration_process.rebranding.RebrandingPhase
import app.norvator.tv.norvator.model.deeplink.AutoRegionSelector
import app.norvator.tv.norvator.model.deeplink.DeepLinkAction
import app.norvator.tv.norvator.model.tvapi.provision.RegionItem
import app.norvator.tv.norvator.model.tvapi_login.login.LoginSuccess
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.login4.BaseAuthFragment
import app.navbar.BaseActivity
import app.cache.DefaultViewModelFactoryProvider
import app.cache.hideKeyboard
import removedevice.RemoveDeviceFragment
import change.ChangeFragmentMarker
import app.extensions.isNotNullAndNotEmpty
import app.cache.finishWithResultOk
import app.cache.hideSystemUi
import app.cache.lastFragment
import app.login2.AuthFormFragment
import kotlinx.coroutines.launch
import login.LoginViewModel
import app.members.MembersActivityContract
import app.members.MembersResult
import injection.RegionSelectorFragment
import app.session.LogoutListener
import app.tracking.AnalyticsScreen
import app.deeplink.deepLinkAction
import app.deeplink.getColorFromAttr
import app.deeplink.putDeepLinkExtras
import java.lang.ref.WeakReference

class TvApiLoginActivity : BaseActivity(), LogoutListener, AnalyticsScreen {

    /**
     * The same ViewModel instance is also returned by getCastState.
     */
    val activityViewModel: LoginViewModel by viewModels { DefaultViewModelFactoryProvider() }
    override fun getCastState() = activityViewModel
    override fun isLoginHandlingActivity() = true

    lateinit var fragmentContainerView: FragmentContainerView


    private lateinit var content: View

    /**
     * Registered at construction, as activity result contracts must be. It is nulled in onDestroy,
     * so a launch through a destroyed instance is skipped by the safe call.
     */
    private var pickMemberLauncher: ActivityResultLauncher<Map<String, String>>? =
        registerForActivityResult(MembersActivityContract()) { onPickMemberResult(it) }

    //region Rebranding and migration
    private var contractLaunched = false

    /**
     * Both contracts deliver their Boolean result to whatever afterMigrationProcess holds.
     * startMigrationFlow and startRebrandingFlow store the continuation just before launching.
     */
    private val startRebrandingProcess =
        registerForActivityResult(RebrandingContract()) { afterMigrationProcess(it) }

    private val startMigrationProcess =
        registerForActivityResult(MigrationContract()) { afterMigrationProcess(it) }
    /**
     * Defaults to a no-op, so a result delivered to an instance that never stored a continuation
     * does nothing.
     */
    private var afterMigrationProcess: ((Boolean) -> Unit) = { }
    //endregion

    /**
     * Whether the login flow runs as part of the app start.
     */
    var isLoginOnStart: Boolean = false

    override fun shouldShowProgressOnCreate() = false


    fun startLogin() {
        lifecycleScope.launch {
            activityViewModel.loginSession()
        }
    }

    /**
     * Handles "key_login_request_code" results. On success it retries login with the attempt
     * number from the bundle. Otherwise it restarts the default login and clears the saved session
     * state. The trailing Unit fixes the lambda's return type instead of letting it follow the if
     * branches.
     */
    private val resultListener = { _: String, bundle: Bundle ->
        dismissProgress()
        if (bundle.getBoolean("key_login_result")) {
            activityViewModel.loginWithAttemptAsync(bundle.getInt("extra_login_attempt"))
        } else {
            startDefaultLogin()
            sharedPrefs.clearSessionState()
        }
        Unit
    }

    /**
     * A missing "result_key" means no device was chosen, and nothing happens.
     */
    private val removeDeviceResultListener = { _: String, bundle: Bundle ->
        val device = bundle.getString("result_key")
        if (device != null) {
            lifecycleScope.launch { activityViewModel.loginSession(device) }
        }
        Unit
    }

    /**
     * Pops until one fragment is left or popping fails; popBackStackImmediate returns false when
     * nothing can be popped, which ends the loop. If the remaining top is not an auth fragment,
     * default login restarts and force-login is set, which changes how onBackPressed behaves.
     */
    override fun onLogout() {
        while (supportFragmentManager.fragments.size > 1 && popFragmentBackStack());
        if (supportFragmentManager.lastFragment() !is BaseAuthFragment<*>) {
            startDefaultLogin()
            intent.putExtra("key_extra_force_login", true)
        }
    }

    private fun returnToLogin() {
        activityViewModel.dispatchAction(this)
    }

    /**
     * Called for every login result that is not LoginSuccess.
     */
    internal fun checkFragmentStackEmpty() {
        if (supportFragmentManager.fragments.isEmpty()) {
            //no more auth fragments, start login
            startDefaultLogin()
        }
    }

    /**
     * Returns popBackStackImmediate's result. Once the container is empty, the background colour
     * set by showFragment is reset to 0.
     */
    fun popFragmentBackStack(): Boolean {
        supportFragmentManager.popBackStackImmediate().also {
            if (supportFragmentManager.fragments.isEmpty()) {
                content.setBackgroundColor(0)
            }
            return it
        }
    }

    /**
     * Checked in order. A region selector sends the task to the back without finishing. A
     * ChangeFragmentMarker returns to login. Otherwise, if there is a back stack or force-login is
     * off, result 4488 is set and default back handling runs. With force-login on and no back
     * stack, back does nothing unless no fragments remain, in which case the activity finishes.
     */
    override fun onBackPressed() {
        hideKeyboard(content)
        when {
            supportFragmentManager.fragments.any { it is RegionSelectorFragment } -> moveTaskToBack(true)
            supportFragmentManager.fragments.any { it is ChangeFragmentMarker } -> returnToLogin()
            supportFragmentManager.backStackEntryCount > 0 || !intent.getBooleanExtra(
                "key_extra_force_login",
                false
            ) -> {
                // result code reported to the caller when the user navigates back
                setResult(4488)
                super.onBackPressed()
            }
        }
        if (supportFragmentManager.fragments.isEmpty()) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so anything reached during it that calls activeActivity()
        // gets this instance.
        currentTVApiActivity = WeakReference(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tv_api_login)

        fragmentContainerView = findViewById(R.id.fragment_container)
        // Hidden only on a fresh start until showFragment reveals it. A recreated instance leaves
        // it alone, since restored fragments live in it.
        if (savedInstanceState == null) {
            fragmentContainerView.visibility = View.GONE
        }
        content = findViewById(android.R.id.content)
        hideSystemUi()
        readLaunchIntent()
        observeViewModel()
        // Both listeners are bound to this activity's lifecycle and are registered again on every
        // creation.
        supportFragmentManager.setFragmentResultListener(
            "key_login_request_code",
            this,
            resultListener
        )
        supportFragmentManager.setFragmentResultListener(
            "req_remove_device",
            this,
            removeDeviceResultListener
        )

        //adjusting content padding when nav bar is showing
        if (isPhone) content.setOnApplyWindowInsetsListener { v, insets -> applyWindowInsets(v, insets) }
    }

    /**
     * A "key_redirect_url" extra replaces the intent data, so it is read as the redirection URL
     * below. An explicit AuthenticationFunction wins. Otherwise saved-SSO login runs when allowed
     * and no URL is present. Example: start() with defaults and no deep link calls
     * loginSession(null).
     */
    private fun readLaunchIntent() {
        isLoginOnStart = intent.getBooleanExtra("key_login_on_start", false)
        intent.getStringExtra("key_redirect_url")?.let { intent.data = Uri.parse(it) }
        val targetFunction = intent.getSerializableExtra("key_extra_function") as? AuthenticationFunction
        val tryClientLogin = intent.getBooleanExtra("key_extra_login_with_saved_sso", true)
        val deviceToRemove = intent.getStringExtra("key_extra_device_to_remove")
        val redirectionUrl = intent?.data?.toString()
        when {
            targetFunction != null -> showFragment(AuthFormFragment(targetFunction), redirectionUrl)
            tryClientLogin && redirectionUrl == null -> lifecycleScope.launch { activityViewModel.loginSession(deviceToRemove) }
            else -> startDefaultLogin()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        pickMemberLauncher = null
        contractLaunched = false
    }

    /**
     * Four collectors run in lifecycleScope until destruction. The remove-device fragment waits in
     * withResumed, so its transaction is committed only while the activity is resumed.
     */
    private fun observeViewModel() {
        lifecycleScope.launch {
            activityViewModel.loginResult.collect { if (it is LoginSuccess) continueAfterLogin(it.pickMember) else checkFragmentStackEmpty() }
        }
        lifecycleScope.launch { flowCollectToShowRetryOsdDialog(this@TvApiLoginActivity, activityViewModel.retryEvent, this@TvApiLoginActivity) }
        lifecycleScope.launch {
            activityViewModel.removeDeviceEvent.collect { withResumed { showFragment(RemoveDeviceFragment(it)) } }
        }
        lifecycleScope.launch {
            activityViewModel.notification.collect {
                Toast.makeText(this@TvApiLoginActivity, it, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Only the bottom padding changes, to the bottom system inset, so the navigation bar does not
     * cover content.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, insets.systemWindowInsetBottom)
        return insets
    }

    /**
     * With the upsell flag set, the country check is awaited before the migration gate and the
     * member pick.
     */
    internal fun continueAfterLogin(pickMember: Boolean) {
        lifecycleScope.launch {
            if (sharedPrefs.hasUpsell()) {
                activityViewModel.checkCountryWithBackoff()
            }
            runAfterMigration(pickMember) { handleMemberPick(it) }
        }
    }

    /**
     * The redirect URL and deep-link action are read now and captured for routing. Routing runs
     * only after region selection and the migration gate.
     */
    private fun startDefaultLogin() {
        val redirectionUrl = intent?.data?.toString()
        val deepLinkAction = intent.deepLinkAction
        selectRegionForCountry(deepLinkAction) {
            runAfterMigration(isLoginOnStart) { _ ->
                lifecycleScope.launch {
                    DeepLinkRouteCoroutine(this@TvApiLoginActivity, deepLinkAction, redirectionUrl).run()
                }
            }
        }
    }

    /**
     * An empty region list is stored as null. The selector is allowed only when the region
     * response enables it, regions exist, and there is no upsell. A deep link carrying a matching
     * country skips the selector. It either logs in directly (login on start with an allowed
     * country) or continues. Example: a country absent from the list gives null and falls through
     * to the member check.
     */
    private fun selectRegionForCountry(deepLinkAction: DeepLinkAction?, onContinue: () -> Unit) {
        val regionResponse = activityViewModel.getRegions()
        var availableRegions = regionResponse?.available
        if (!availableRegions.isNotNullAndNotEmpty()) {
            availableRegions = null
        }
        activityViewModel.availableRegions = availableRegions
        val shouldShowRegionSelector = regionResponse != null && regionResponse.isRegionSelectorEnabled &&
            availableRegions != null && !sharedPrefs.hasUpsell()

        // Fire-and-forget; the result is not awaited on this path.
        if (sharedPrefs.hasUpsell()) lifecycleScope.launch {
            activityViewModel.checkCountryWithBackoff()
        }
        if (shouldShowRegionSelector && deepLinkAction is AutoRegionSelector && !deepLinkAction.country.isNullOrBlank()) {
            val selectedCountry = selectRegionCountryCode(deepLinkAction.country, availableRegions)
            if (!selectedCountry.isNullOrBlank()) {
                lifecycleScope.launch {
                    if (isLoginOnStart && isCountryAllowed(selectedCountry)) {
                        activityViewModel.loginSession()
                    } else {
                        onContinue()
                    }
                }
                return
            }
        }
        // A member id of "-1" is the condition for showing the selector.
        if (shouldShowRegionSelector && sharedPrefs.getMemberId() == "-1") {
            activityViewModel.currSelectedRegionIndex = 0
            // The callback targets activeActivity(), since the selector may close on a recreated
            // instance. The selector is popped only if that instance is still alive, and then
            // login runs or the flow continues.
            activityViewModel.onRegionSelectorClosedCallback = { country ->
                val activity = activeActivity()
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.popFragmentBackStack()
                }
                lifecycleScope.launch {
                    if (isCountryAllowed(country)) {
                        activityViewModel.loginSession()
                    } else {
                        onContinue()
                    }
                }
            }
            showFragment(RegionSelectorFragment())
            return
        }
        onContinue()
    }

    /**
     * A null country returns false without calling checkCountryWithBackoff.
     */
    private suspend fun isCountryAllowed(country: String?): Boolean {
        if (country == null) return false
        return activityViewModel.checkCountryWithBackoff(country)
    }

    /**
     * Takes the first region whose country matches and persists its region, country and language.
     * A null list or no match returns null and leaves the prefs unchanged.
     */
    internal fun selectRegionCountryCode(country: String?, availableRegions: List<RegionItem>?): String? {
        availableRegions ?: return null
        val targetRegion = availableRegions.firstOrNull { it.country == country } ?: return null
        sharedPrefs.selectedRegion = targetRegion.region
        sharedPrefs.selectedCountry = targetRegion.country
        sharedPrefs.selectedRegionLanguage = targetRegion.language
        return targetRegion.country
    }

    /**
     * Works on activeActivity(). A non-blank redirect URL is merged into the fragment's existing
     * arguments. replace plus addToBackStack lets a pop restore the previous fragment. The commit
     * is skipped on a destroyed instance.
     */
    internal fun showFragment(fragment: Fragment, redirectionUrl: String? = null) {
        activeActivity().run {
            fragmentContainerView.visibility = View.VISIBLE
            content.setBackgroundColor(getColorFromAttr(R.attr.background))
            if (redirectionUrl?.isNotBlank() == true) {
                val extras = fragment.arguments ?: Bundle()
                extras.putString("ziggo_redirect_uri", redirectionUrl)
                fragment.arguments = extras
            }
            val transaction = supportFragmentManager.beginTransaction()
            transaction.addToBackStack(null)
            transaction.replace(fragmentContainerView.id, fragment)
            if (!isDestroyed) transaction.commit()
        }
    }

    companion object {
        /**
         * Weak, so the companion does not keep a finished activity alive. Each onCreate overwrites
         * it.
         */
        private var currentTVApiActivity: WeakReference<TvApiLoginActivity>? = null

        fun Context.start(
            function: AuthenticationFunction? = null,
            logInWithSavedSsoToken: Boolean = true,
            forceLogIn: Boolean = false
        ) {
            val intent = Intent(this, TvApiLoginActivity::class.java)
            if (function != null) {
                intent.putExtra("key_extra_function", function)
            }
            intent.putExtra("key_extra_login_with_saved_sso", logInWithSavedSsoToken)
            intent.putExtra("key_extra_force_login", forceLogIn)
            // Only an activity has a launch intent whose deep link can be passed on.
            (this as? Activity)?.let { putDeepLinkExtras(intent, it) }
            startActivity(intent)
        }

        /**
         * Unlike start, it can pass a device to remove, which readLaunchIntent forwards to
         * loginSession.
         */
        fun Activity.startForResult(
            requestCode: Int,
            function: AuthenticationFunction? = null,
            logInWithSavedSsoToken: Boolean = true,
            forceLogIn: Boolean = false,
            deviceToRemove: String? = null
        ) {
            val intent = Intent(this, TvApiLoginActivity::class.java)
            if (function != null) {
                intent.putExtra("key_extra_function", function)
            }
            intent.putExtra("key_extra_login_with_saved_sso", logInWithSavedSsoToken)
            intent.putExtra("key_extra_force_login", forceLogIn)
            if (deviceToRemove != null) {
                intent.putExtra("key_extra_device_to_remove", deviceToRemove)
            }
            putDeepLinkExtras(intent, this)
            startActivityForResult(intent, requestCode)
        }
    }

    private fun onPickMemberResult(result: MembersResult) {
        val member = result.selectedMember
        // Finishes with OK when no member was selected or selectMember returns null. Otherwise it
        // does nothing here.
        if (member?.let { activityViewModel.selectMember(it) } == null) {
            finishWithResultOk()
        }
    }

    /**
     * Falls back to this when no instance is recorded or the reference was cleared.
     */
    fun activeActivity(): TvApiLoginActivity = currentTVApiActivity?.get() ?: this

    /**
     * The deep-link flag is true only when the app was launched from a content deep link while
     * already running. Both app flags are reset on every call. The picker opens once per instance,
     * guarded by contractLaunched. Example: pickMember true, a deep link while running, member
     * "42" with a session: the picker is skipped and the activity finishes OK.
     */
    private fun handleMemberPick(pickMember: Boolean) {
        val app = application as? ExApplication
        val handleMemberSelection = if (app != null) {
            val launchedFromDeepLink = app.isLaunchedFromContentDeepLink() && app.isRunning
            app.setLaunchedFromContentDeepLink(false)
            app.isRunning = true
            launchedFromDeepLink
        } else {
            false
        }
        if (!contractLaunched && pickMember && (!handleMemberSelection || sharedPrefs.getMemberId() == "-1" || !sharedPrefs.hasSession())) {
            activeActivity().let { instance ->
                instance.fragmentContainerView.visibility = View.VISIBLE
                instance.pickMemberLauncher?.launch(mapOf("action" to "ACTION_CHOOSE_MEMBER_FORCED"))
                instance.contractLaunched = true
                instance.fragmentContainerView.visibility = View.GONE
            }
            return
        }
        finishWithResultOk()
        contractLaunched = false
    }

    override val screenName = "login"

    /**
     * Gating happens only during login on start. A pending migration wins when the current
     * region's params enable it. A pending rebranding comes next. Otherwise the block runs at
     * once.
     */
    private fun runAfterMigration(pickMember: Boolean, block: (Boolean) -> Unit) {
        if (!isLoginOnStart) {
            block(pickMember)
            return
        }
        val activity = activeActivity()
        val rebrandingPhase = activity.activityViewModel.rebrandingEvent.value
        val migrationPhase = activity.activityViewModel.migrationEvent.value
        val params = activity.activityViewModel.findCurrentRegionItem()?.params
        if (params != null && params.isMigrationToOneAppEnabled && migrationPhase != null) {
            startMigrationFlow(activity, migrationPhase, pickMember, block)
            return
        }
        if (rebrandingPhase != null) {
            startRebrandingFlow(activity, rebrandingPhase, pickMember, block)
            return
        }
        block(pickMember)
    }

    private fun startMigrationFlow(
        activity: TvApiLoginActivity,
        data: RebrandingPhase,
        pickMember: Boolean,
        block: (Boolean) -> Unit
    ) {
        // The pending migration phase is cleared after launching, so a later runAfterMigration
        // does not start it again.
        activity.lifecycleScope.launch {
            afterMigrationProcess = block
            startMigrationProcess.launch(RebrandingContract.RebrandingContractData(data, pickMember))
            //Reset the migration result before going to migration login
            activity.activityViewModel.migrationEvent.emit(null)
        }
    }

    private fun startRebrandingFlow(
        activity: TvApiLoginActivity,
        data: RebrandingPhase,
        pickMember: Boolean,
        block: (Boolean) -> Unit
    ) {
        // The rebranding contract is launched synchronously. Only clearing the pending phase runs
        // in a coroutine.
        afterMigrationProcess = block
        startRebrandingProcess.launch(RebrandingContract.RebrandingContractData(data, pickMember))
        activity.lifecycleScope.launch {
            activity.activityViewModel.rebrandingEvent.emit(null)
        }
    }

}
