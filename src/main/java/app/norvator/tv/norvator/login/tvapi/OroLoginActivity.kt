/*
 * Runs an SMS login screen that starts on the phone-number fragment and sends each login step
 * through OroLoginViewModel. Results from the member picker, the SSO contract and the
 * remove-device fragment are passed to the view model's authenticate or selectMember. The view
 * model answers on several flows (finish, OSD, app message, remove-device, retry), which onCreate
 * subscribes to before it shows the first fragment. A Success result records the attempt and moves
 * on to member selection. A Finish result replaces the whole task with TVApiMainActivity.
 */
package app.norvator.tv.norvator.login.tvapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.cache.DefaultViewModelFactoryProvider
import app.cache.DialogHelper
import app.cache.FragmentResultCallbackAdapter
import app.cache.finishWithResultOk
import app.cache.hideKeyboard
import app.cache.lastFragment
import app.deeplink.getCurrentPageId
import app.di.providers.OroLoginViewModel
import app.login.SsoLoginContract
import app.login.sms.SmsLoginCodeFragment
import app.login.sms.SmsLoginMsisdnFragment
import app.members.MembersActivityContract
import app.navbar.BaseActivity
import app.session.LogoutListener
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi_login.action.AuthenticationFinishResult
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.tracking.AnalyticsScreen
import app.ui.callback.OverlayVisibilityListener
import app.ui.support.setOnApplyInsetsPadding
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import removedevice.RemoveDeviceFragment

class OroLoginActivity : BaseActivity(), LogoutListener, AnalyticsScreen {

    val activityViewModel: OroLoginViewModel by viewModels { DefaultViewModelFactoryProvider() }

    override fun getCastState() = activityViewModel

    companion object {
        private const val TVAPI_LOGIN_ACTIVITY_REQUEST_CODE = 666
    }

    /**
     * Handles results posted under "req_remove_device". A null "result_key" is ignored; any other
     * value starts a new authenticate call on the lifecycle scope.
     */
    private val removeDeviceResultListener: (String, Bundle) -> Unit = { _: String, bundle: Bundle ->
        val result = bundle.getString("result_key")
        if (result != null) {
            lifecycleScope.launch { activityViewModel.authenticate(removeDeviceResult = result) }
        }
    }

    /**
     * When the picker returns no selected member, the activity finishes with RESULT_OK and does
     * not call selectMember.
     */
    private var pickMemberLauncher: ActivityResultLauncher<Map<String, String>>? =
        registerForActivityResult(MembersActivityContract()) { result ->
            val selectedMember = result.selectedMember

            selectedMember?.let {
                activityViewModel.selectMember(it)
            } ?: finishWithResultOk()
        }

    /**
     * A null result from the SSO contract does nothing; a non-null token string is passed to
     * authenticate as the SSO strategy.
     */
    private var ssoLoginLauncher: ActivityResultLauncher<String>? =
        registerForActivityResult(SsoLoginContract()) { data ->
            data?.let {
                lifecycleScope.launch {
                    activityViewModel.authenticate(ssoTokenStrategy = it)
                }

            }
        }

    /**
     * CLEAR_TASK together with NEW_TASK makes the main activity the root of a fresh task, so this
     * login screen cannot be reached with back afterwards.
     */
    private fun finishWithMainActivity() {
        setResult(Activity.RESULT_OK)
        val itMain = Intent(this, TVApiMainActivity::class.java)
        itMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        itMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        itMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(itMain)
        finish()
    }

    /**
     * A null attempt count is reported to analytics as 0. Member selection runs only after the
     * caches and view model have been reset.
     */
    private fun onSmsLoginAttempt(attempt: Int?) {
        cacheCleaner.notifyListeners()
        activityViewModel.initialize()
        dependencyInjector.eventLoginAttempt(
            "sms", sharedPrefs.communityName, attempt ?: 0
        )
        ensureMemberSelected()
    }

    // Each observer collects its flow only once the activity has reached the resumed state.
    private fun observeAuthResult() {
        val finishEvents = activityViewModel.finishEvent
        lifecycleScope.launch {
            // The job is created lazily and started inside withResumed, so nothing is collected
            // before the first resume. After it starts it keeps collecting while paused, and it is
            // cancelled with lifecycleScope when the activity is destroyed.
            val job = launch(start = CoroutineStart.LAZY) {
                finishEvents.collect { result ->
                    when (result) {
                        is AuthenticationFinishResult.Error -> Unit
                        is AuthenticationFinishResult.LogOut -> finish()
                        is AuthenticationFinishResult.Finish -> {
                            // The redirect flag is cleared before the task is replaced.
                            ExApplication.setRedirectBeingHandled(false)
                            finishWithMainActivity()
                        }
                        is AuthenticationFinishResult.Success -> onSmsLoginAttempt(result.loginAttempt)
                    }
                }
            }
            withResumed { job.start() }
        }
    }

    private fun observeOsdData() {
        val notificationOSDEvents = activityViewModel.notificationOSD
        lifecycleScope.launch {
            val job = launch(start = CoroutineStart.LAZY) {
                notificationOSDEvents.collect { osd ->
                    hideKeyboard(findViewById<View>(android.R.id.content))
                    (supportFragmentManager.lastFragment() as? OverlayVisibilityListener)?.onVisibilityChanged(false)
                    DialogHelper.showMessageDialog(
                        this@OroLoginActivity,
                        title = osd.title?.let { title -> activityViewModel.translateAsync(title) }.orEmpty(),
                        message = activityViewModel.translateWithCodeAsync(
                            osd.label,
                            osd.errorCode,
                            osd.labelParams.orEmpty()
                        ),
                        okTranslationKey = "sg.ui.action.back",
                        onOkClick = osd.onOkClick?.let { block -> Runnable(block) }
                    )
                }
            }
            withResumed { job.start() }
        }
        val appMessageEvents = activityViewModel.appMessageEvent
        lifecycleScope.launch {
            val job = launch(start = CoroutineStart.LAZY) {
                // App messages are only sent to analytics; nothing is shown to the user.
                appMessageEvents.collect {
                    activityViewModel.amplitudeTracker.eventPageError(
                        getCurrentPageId(),
                        it.statusCode,
                        it.label
                    )
                }
            }
            withResumed { job.start() }
        }
    }

    private fun observeRemoveDevice() {
        val removeDeviceEvents = activityViewModel.removeDeviceEvent
        lifecycleScope.launch {
            val job = launch(start = CoroutineStart.LAZY) {
                removeDeviceEvents.collect {
                    // Each event waits again for the resumed state, so the fragment transaction is
                    // never committed while the activity is paused or stopped.
                    withResumed {
                        dependencyInjector.eventPageLeft(getCurrentPageId())
                        replaceFragment(RemoveDeviceFragment(it))
                    }
                }
            }
            withResumed { job.start() }
        }
    }

    private fun observeRetryOsd() {
        val retryEvents = activityViewModel.retryEvent
        lifecycleScope.launch {
            val job = launch(start = CoroutineStart.LAZY) {
                retryEvents.collect {
                    DialogHelper.showRetryDialog(
                        this@OroLoginActivity,
                        it.message,
                        it.retryAction
                    )
                }
            }
            withResumed { job.start() }
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // The four animations are, in order, enter, exit, pop enter and pop exit, so going back
        // slides the opposite way.
        transaction.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_left,
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )
        // Each replacement goes onto the back stack; onBackPressed and onLogout rely on popping
        // it.
        transaction.addToBackStack(null)
        transaction.replace(R.id.fragment_container, fragment)
        // The commit is skipped once the activity is destroyed, and the transaction is dropped.
        if (!isDestroyed) {
            transaction.commit()
        }
    }

    override val screenName = "smsloginc_page"

    /**
     * When member selection is enabled, the picker is forced open and its callback takes over.
     * Otherwise the stored id is used directly; if it equals "-1", the member state is reset
     * first, and the id is read again afterwards.
     */
    fun ensureMemberSelected() {
        if (activityViewModel.isMemberSelectionEnabled()) {
            pickMemberLauncher?.launch(mapOf("action" to "ACTION_CHOOSE_MEMBER_FORCED"))
            return
        }

        if (sharedPrefs.getMemberId() == "-1") sharedPrefs.resetMemberState()
        activityViewModel.selectMember(sharedPrefs.getMemberId())
    }

    fun launchSsoLogin() {
        ssoLoginLauncher?.launch("test")
    }
    override fun onLogout() {
        // Pops the back stack until one fragment is left, or until a pop finds nothing to remove,
        // which also ends the loop.
        while (supportFragmentManager.fragments.size > 1) {
            if (!supportFragmentManager.popBackStackImmediate()) {
                break
            }
        }
        // The force-login extra is set only when a new phone-number fragment had to be pushed.
        if (supportFragmentManager.lastFragment() !is SmsLoginMsisdnFragment) {
            replaceFragment(SmsLoginMsisdnFragment())
            intent.putExtra("key_extra_force_login", true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 3 or TVAPI_LOGIN_ACTIVITY_REQUEST_CODE with RESULT_OK closes this
        // screen; any other result leaves it open.
        if ((requestCode == 3 || requestCode == TVAPI_LOGIN_ACTIVITY_REQUEST_CODE) && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onBackPressed() {
        // While the code-entry fragment is anywhere in the manager, back returns to the previous
        // step; otherwise the activity closes with RESULT_OK.
        if (supportFragmentManager.fragments.any { it is SmsLoginCodeFragment }) {
            supportFragmentManager.popBackStack()
        } else {
            finishWithResultOk()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sg_oro_activity_login_code)

        // Applies system window insets as padding to the login container.
        findViewById<ConstraintLayout>(R.id.login_container)?.setOnApplyInsetsPadding(true, true)

        // Registered in onCreate with this activity as owner, so remove-device results are
        // delivered only while the activity is started.
        supportFragmentManager.setFragmentResultListener(
            "req_remove_device", this,
            FragmentResultCallbackAdapter(removeDeviceResultListener)
        )

        observeOsdData()
        observeRemoveDevice()
        observeRetryOsd()
        observeAuthResult()

        hideProgress()
        replaceFragment(SmsLoginMsisdnFragment())
    }
}
