/*
 * Runs the launch screen. It hides the system UI, shows the logo, asks for the notification
 * permission on newer Android versions, then has the view model resolve the incoming deep link.
 * Four lifecycle-bound collectors react to the view model's flows: TV API login, post-login checks
 * that open the main screen, forced update, and provision retry. A successful login leads to the
 * forced-update check, and a failed one closes the activity. The shouldCallFinish flag links the
 * TV-compatibility dialog to onPause.
 */
package app.norvator.tv.norvator.login.splash

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.login.ForceUpdateActivity
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.no_connection.NoConnectionActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.member.icons.ViewModelClearingActivity
import app.di2.ServiceLocator
import app.deeplink.putDeepLinkAction
import app.deeplink.openSimpleSignup
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import app.login4.LoginContract
import app.login4.LoginContractData
import app.launch.LaunchViewModel
import app.tracking.AnalyticsScreen
import app.cache.ActivityViewModelStoreProvider
import app.cache.DefaultViewModelFactoryProvider
import app.cache.DialogHelper
import app.cache.hideSystemUi

class SplashActivity : ViewModelClearingActivity(), AnalyticsScreen {

    /**
     * The view model is scoped to this activity's own store and is built by the default factory
     * provider.
     */
    private val viewModel: LaunchViewModel by ViewModelLazy(
        LaunchViewModel::class,
        { viewModelStore },
        { DefaultViewModelFactoryProvider() }
    )

    /**
     * Set while the TV-compatibility dialog is showing, so that pausing the activity finishes it;
     * dismissing the dialog clears the flag before finishing, so onPause does not call finish a
     * second time.
     */
    private var shouldCallFinish = false

    /**
     * The callback ignores whether permission was granted, so deep-link resolution goes ahead
     * either way.
     */
    private val requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        viewModel.resolveDeepLink(this, intent, referrer)
    }

    /**
     * A true result from the login contract moves on to the forced-update check, and a false
     * result closes the splash screen.
     */
    private val loginViaTvapi = registerForActivityResult(LoginContract(isLoginOnStart = true)) { authSuccess ->
        if (authSuccess) {
            viewModel.checkForcedUpdate()
        } else {
            finish()
        }
    }

    @Inject
    lateinit var uiConfig: ServiceLocator

    private var additionalStatsParams: Map<String, String>? = null

    override fun isLoginHandlingActivity() = true

    private val accessEventName = screenName

    private val pageId = screenName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.component.inject(this)
        hideSystemUi()

        setContentView(R.layout.activity_splash)

        findViewById<ImageView>(R.id.splash_logo)?.bindLogo()

        navigationBar().setVisible(false)
        startCollectors()

        // POST_NOTIFICATIONS is a runtime permission from SDK 33 on; for example, SDK 32 resolves
        // the deep link at once, while SDK 33 first asks for the permission.
        when (Build.VERSION.SDK_INT) {
            in 1..32 -> viewModel.resolveDeepLink(this, intent, referrer)
            else -> requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

    }

    /**
     * On a device reporting the leanback feature, this shows a dismissable error and reports it
     * instead of running after; otherwise it runs after directly.
     */
    private fun checkTvCompatibility(after: () -> Unit) {
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            // Any earlier dialog is dismissed so that only one compatibility dialog is open.
            tvSupportErrorDialog?.dismiss()

            shouldCallFinish = true

            val errorCode = "024"
            val message = translator.translateWithCode("sg.ui.error.tv_compatibility", errorCode)

            tvSupportErrorDialog = DialogHelper.showDismissableDialog(this, message) {
                shouldCallFinish = false
                finish()
            }

            reportTvError(errorCode, message)
        } else {
            after()
        }
    }

    private fun ImageView.bindLogo() {
        // getIdentifier returns 0 when no drawable named launch_logo exists, and that case falls
        // back to R.drawable.logo.
        val resource = this@SplashActivity.resources.getIdentifier("launch_logo", "drawable", packageName)
        val logo = if (resource == 0) R.drawable.logo else resource
        // The logo is shown only when the view model reports the flavor feature.
        visibility = if (viewModel.hasFlavorFeature()) View.VISIBLE else View.GONE
        setImageResource(logo)
    }

    private fun startForceUpdate() {
        val intent = Intent(this, ForceUpdateActivity::class.java).apply {
            // NEW_TASK combined with CLEAR_TASK empties the current task, so the force-update
            // screen is left as its only activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
    }

    private fun startCollectors() {
        lifecycleScope.launch {
            // Each collector is created lazily and started inside withResumed, so collection
            // starts only once the activity has reached the resumed state; it then keeps running
            // in lifecycleScope.
            val collectAuth = launch(start = CoroutineStart.LAZY) {
                viewModel.launchModel.collect { model ->
                    // Authentication.
                    when (model.authenticationApi) {
                        AuthenticationApi.TVAPI -> when (model.authenticationFunction) {
                            // SimpleSignup skips the login contract and opens signup with the
                            // fetched provision.
                            AuthenticationFunction.SimpleSignup -> openSimpleSignup(provisionRepository.fetchProvision())
                            else -> {
                                // When the model carries no function, the one passed as an intent
                                // extra by Launcher.start is used.
                                val function = model.authenticationFunction ?: intent.authFunction()
                                val redirectUrl = model.redirectUrl
                                val action = model.deepLinkAction
                                loginViaTvapi.launch(LoginContractData(function, redirectUrl, action))
                            }
                        }
                        else -> Unit
                    }
                }
            }
            withResumed { collectAuth.start() }
        }

        lifecycleScope.launch {
            val afterLogin = launch(start = CoroutineStart.LAZY) {
                viewModel.afterLogin.collect {
                    // Work runs in a new coroutine so the afterLogin collector stays free to
                    // receive further emissions; the payment check is called first, then the
                    // compatibility check, which opens the main screen only on non-leanback
                    // devices.
                    lifecycleScope.launch { viewModel.runPaymentCheck(application); checkTvCompatibility { startTvApiMain() } }
                }
            }
            withResumed { afterLogin.start() }
        }

        lifecycleScope.launch {
            val forceUpdate = launch(start = CoroutineStart.LAZY) {
                viewModel.showForcedUpdate.collect {
                    startForceUpdate()
                }
            }
            withResumed { forceUpdate.start() }
        }

        lifecycleScope.launch {
            val showError = launch(start = CoroutineStart.LAZY) {
                // Each emission replaces the current dialog, and its retry action resolves the
                // deep link again with the same intent.
                viewModel.showProvisionRetry.collect { showCommunicationError(intent) }
            }
            withResumed { showError.start() }
        }
    }

    override fun onPause() {
        super.onPause()

        // Both dialogs are closed on pause; if the compatibility dialog was up, the flag then
        // finishes the activity.
        communicationErrorDialog?.dismiss()
        tvSupportErrorDialog?.dismiss()

        if (shouldCallFinish) {
            shouldCallFinish = false
            finish()
        }
    }

    private var communicationErrorDialog: AlertDialog? = null
    private var tvSupportErrorDialog: AlertDialog? = null

    private fun showCommunicationError(intent: Intent) {
        communicationErrorDialog?.dismiss()
        communicationErrorDialog = DialogHelper.showNetworkErrorDialog(this) {
            viewModel.resolveDeepLink(this, intent, referrer)
        }
    }

    private fun showNoConnection() {
        // Nothing is started once the activity is already finishing.
        if (!isFinishing) NoConnectionActivity.start(this)
    }

    companion object Launcher {
        private const val KEY_EXTRA_FUNCTION = "key_extra_function"

        /**
         * The extra is added only for a non-null function, so authFunction later returns null in
         * that case.
         */
        fun Context.start(authenticationFunction: AuthenticationFunction?) {
            startActivity(
                Intent(
                    this,
                    SplashActivity::class.java
                ).also { intent ->
                    authenticationFunction?.let { intent.putExtra(KEY_EXTRA_FUNCTION, it) }
                }
            )
        }
    }

    /**
     * Extra analytics parameters come from additionalStatsParams, which stays null unless
     * assigned.
     */
    override val extraParams: Map<String, String>?
        get() = additionalStatsParams

    override val screenName: String
        get() = "splash_page"

    private fun startTvApiMain() {
        val intent = Intent(this, TVApiMainActivity::class.java)
        startActivity(
            intent.putDeepLinkAction(viewModel.contentDeepLinkAction)
        )
        finish()
    }

    private fun reportTvError(errorCode: String, message: String) {
        viewModel.playerStatsRepository.sendError(PlayerStatsContext.SYSTEM, errorCode, message, errorLevel = ErrorLevel.INFO)
    }

    private fun Intent.authFunction(): AuthenticationFunction? {
        // The safe cast yields null when the extra is missing or of another type.
        return getSerializableExtra(KEY_EXTRA_FUNCTION) as? AuthenticationFunction
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For request code 1, RESULT_OK re-runs the forced-update check and any other result opens
        // the no-connection screen; request code 1234 is swallowed; all other codes go to the
        // superclass.
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.checkForcedUpdate()
                } else {
                    showNoConnection()
                }
            }
            1234 -> Unit
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
