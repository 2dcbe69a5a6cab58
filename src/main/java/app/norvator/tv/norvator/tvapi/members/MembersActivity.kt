/*
 * Hosts either the member list or a forced member editor in one fragment container, picked from
 * the launching intent's action, and shares a MembersViewModel that holds mode, edit state and
 * error streams. onCreate wires the view model's outputs: a relogin trigger that closes the
 * screen, error texts shown as snackbars, consent prompts chained into the GDPR and email-polling
 * dialogs, and two flows whose collection waits for the first resume. Back presses are filtered by
 * the view model's mode flags before the default handling runs. On destroy a cancelled result is
 * set and the Rx subscriptions are disposed.
 */
package app.norvator.tv.norvator.tvapi.members

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.gdpr.GdprConfigureActivity
import app.navbar.BaseActivity
import app.deeplink.getCurrentPageId
import app.cache.DefaultViewModelFactoryProvider
import app.cache.DialogHelper
import app.cache.PermissionEvent
import app.ui.support.setOnApplyInsetsPadding
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import app.resources2.AppResources
import io.reactivex.disposables.CompositeDisposable
import rxutils.plusAssign
import app.tracking.AnalyticsScreen
import app.members.MembersViewModel
import views.LayoutIds
import app.di3.ViewIds

class MembersActivity : BaseActivity(), AnalyticsScreen {

    /**
     * Scoped to this activity's viewModelStore, so the same instance survives configuration
     * changes.
     */
    private val activityViewModel: MembersViewModel by ViewModelLazy(
            MembersViewModel::class,
            { viewModelStore },
            { DefaultViewModelFactoryProvider() }
    )
    /**
     * Collects the Rx subscriptions made in onCreate; disposed at the end of onDestroy.
     */
    private val disposable = CompositeDisposable()
    /**
     * Empty intent handed back with RESULT_CANCELED when the activity is destroyed.
     */
    private val resultIntent = Intent()

    private var rootView: CoordinatorLayout? = null
    private var translationY = 0f

    override val isTrackingEnabled get() = super.isTrackingEnabled

    override val screenName: String
        get() = ""
    override fun isLoginHandlingActivity() = true

    override fun getCastState() = activityViewModel

    override fun lockOrientationIfNeeded() {
        // Portrait is forced only when the profile-grid flag is false; when it is true,
        // orientation is left unlocked.
        if (!resources.getBoolean(AppResources.Boolean.bool_show_profile_grid)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onBackPressed() {
        // The screen is tracked on every back press, even when the press is then swallowed.
        trackScreen()
        val fragment = supportFragmentManager.findFragmentById(ViewIds.fragmentContentId)
        when {
            // In edit mode on the member list, back clears selection instead of leaving the
            // screen.
            fragment is MembersFragment && activityViewModel.isEditMode -> activityViewModel.selectable = false
            fragment is MembersFragment && activityViewModel.isChooseMode -> {
                // ignore back-press
            }
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view is set before super.onCreate, so the base class already sees the
        // inflated layout.
        setContentView(LayoutIds.activityContentId)
        super.onCreate(savedInstanceState)
        lockOrientationIfNeeded()
        rootView = findViewById(ViewIds.coordinatorLayoutId)

        // A relogin emission closes the screen; an error is only printed and ends the
        // subscription.
        disposable += activityViewModel.reloginTrigger.subscribe(
                { onCloseRequested() },
                Throwable::printStackTrace
        )

        when (intent.action) {
            "ACTION_CREATE_MEMBER_FORCED" -> {
                // Clears any member held for editing so the forced editor starts without one.
                // An editor restored after recreation is kept along with the held member.
                if (supportFragmentManager.findFragmentById(ViewIds.fragmentContentId) == null) {
                    activityViewModel.memberToEdit = null
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.replace(ViewIds.fragmentContentId, MemberEditorFragment(true))
                    // The commit is skipped if the activity is already destroyed.
                    if (!isDestroyed) {
                        transaction.commit()
                    }
                }
            }
            else -> {
                // A list restored after recreation is reused, and the mode is then not re-applied
                // from the intent.
                if (supportFragmentManager.findFragmentById(ViewIds.fragmentContentId) == null) {
                    MembersFragment.show(supportFragmentManager, ViewIds.fragmentContentId)
                    activityViewModel.setModeFromAction(intent.action)
                }
            }
        }

        // Error values must be non-null; the assertion throws on null.
        activityViewModel.errorHandler.observe(this) { onErrorMessage(it!!) }

        rootView?.setOnApplyInsetsPadding(addTop = true, addEnd = true)
        hideProgress()
        observeReloads()
        observeMessages()
        val events = sessionHandler.loginSignal
        // Once started, collection runs through later pauses and ends when lifecycleScope is
        // cancelled on destroy; each login signal triggers a root check.
        lifecycleScope.launch {
            // Collection starts only once the activity has been resumed
            val job = launch(start = CoroutineStart.LAZY) {
                events.collect { checkDeviceRoot() }
            }
            this@MembersActivity.withResumed { job.start() }
        }
    }

    override fun onDestroy() {
        // The cancelled result is set before super.onDestroy runs.
        setResult(Activity.RESULT_CANCELED, resultIntent)
        super.onDestroy()
        disposable.dispose()
    }

    private fun onCloseRequested() {
        // The member with id "0" is removed before the activity finishes.
        activityViewModel.removeMember("0")
        finish()
    }

    private fun onErrorMessage(error: String) {
        hideKeyboard()
        rootView?.let {
            // A blank or whitespace-only error is replaced with the translated generic message.
            val message = if (error.isBlank()) translator.translate("sg.ui.error.something.wrong") else error
            DialogHelper.showSnackbar(it, message, translationY)
        }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Does nothing when the root view is missing or not attached to a window.
        rootView?.windowToken?.let { imm.hideSoftInputFromWindow(it, 0) }
    }

    private fun observeMessages() {
        val message = activityViewModel.appMessageEvent
        lifecycleScope.launch {
            // Collection starts only once the activity has been resumed
            val job = launch(start = CoroutineStart.LAZY) {
                // Each message event is reported as a page error with the current page id, its
                // status code and its label.
                message.collect { query ->
                    activityViewModel.tracker.eventPageError(getCurrentPageId(this@MembersActivity), query.statusCode, query.label)
                }
            }
            this@MembersActivity.withResumed { job.start() }
        }
    }

    private fun observeReloads() {
        // Each consent emission launches a coroutine that suspends until the dialog is answered.
        activityViewModel.consent.observe(this) {
            lifecycleScope.launch {
                // The when yields a Boolean: allow and configure give true, disallow gives false,
                // so email polling is offered only in the first two cases and only if enabled with
                // a non-null URL.
                when (DialogHelper.showRespectDataConsent(this@MembersActivity)) {
                    is PermissionEvent.AllowEvent -> {
                        activityViewModel.enableProvisioning()
                        true
                    }

                    is PermissionEvent.DisallowEvent -> {
                        activityViewModel.disableProvisioning()
                        false
                    }

                    is PermissionEvent.ConfigureEvent -> true.also {
                        val intent = GdprConfigureActivity.createIntent(this@MembersActivity, GdprConfigureActivity.ConfigureSource.POPUP)
                        startActivityForResult(intent, REQUEST_KEY_GDPR_SETTINGS)
                    }
                }.takeIf { it }?.let {
                    if (activityViewModel.isEmailpollEnabled) {
                        activityViewModel.emailpoolUrl?.let { url -> DialogHelper.showEmailPolling(this@MembersActivity, url) }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Request code for the GDPR settings screen started from the consent dialog.
         */
        private const val REQUEST_KEY_GDPR_SETTINGS = 3
    }
}
