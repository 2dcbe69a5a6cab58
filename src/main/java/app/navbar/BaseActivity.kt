/*
 * Base for the app's activities. onCreate injects dependencies into the lateinit fields, registers
 * a recursive fragment callback, optionally shows a loading dialog and starts watching for forced
 * member selection. Two result launchers are registered at construction, one for the PIN flow and
 * one for the members screen, and MembersActivity itself gets no members launcher. onDestroy
 * undoes the dialog, cast menu and callback setup, and recreate clears cached data before
 * rebuilding.
 */
package app.navbar

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.amplitude.UserPreferences
import app.amplitude.params.paramsFromIntent
import app.api.ApiProviders
import app.cast2.CastMenuFactory
import app.cast2.CastMenuPopup
import base.BaseActivity as CoreActivity
import app.deeplink.showLoadingDialog
import app.member.icons.BaseViewModel
import app.member.icons.MemberIconController
import app.members.MembersActivityContract
import app.members.MembersResult
import app.norvaren.NorvaRenContract
import app.norvaren.PinContractData
import app.norvaren.PinResultData
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.tvapi.NavigationFragment
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * Base activity that provides progress dialog visualization, amplitude events integration and generic helpful methods
 */
abstract class BaseActivity : CoreActivity() {

    /**
     * Java callers see the getter as getIntentAmplitudeParams; the value stays null until onCreate
     * reads it from the intent.
     */
    @get:JvmName("getIntentAmplitudeParams")
    protected var amplitudeParams: UserPreferences? = null
    protected var progressDialog: AlertDialog? = null

    /**
     * These are filled by the inject call in onCreate, so reading them earlier throws; onDestroy
     * and recreate rely on them being set.
     */
    lateinit var castDialog: CastMenuPopup
    lateinit var webRequest: ApiProviders
    lateinit var componentIconProvider: MemberIconController
    lateinit var sessionHandler: AuthSession

    protected val isTablet by lazy { resources.getBoolean(R.bool.tvapi_isTablet) }
    protected val isPhone by lazy { !isTablet }

    abstract fun getCastState(): BaseViewModel

    // A flag determining whether progress bar should be shown as soon as the activity is created.
    // This essentially determines if progress bar is going to be shown in the result of onCreate
    // or whether it will be invoked manually later from the process of creating the activity.

    open fun shouldShowProgressOnCreate() = true

    /**
     * Runs for every fragment view, nested ones included since the callback is registered
     * recursively, except NavigationFragment views.
     */
    open fun onFragmentViewCreated2(fm: FragmentManager, fragment: Fragment, v: View) {
        // NOP
    }

    private val fragmentLifecycleCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(
            fm: FragmentManager,
            fragment: Fragment,
            v: View,
            savedInstanceState: Bundle?
        ) {
            super.onFragmentViewCreated(fm, fragment, v, savedInstanceState)
            if (fragment !is NavigationFragment) onFragmentViewCreated2(fm, fragment, v)
        }
    }

    protected fun showProgress() {
        try {
            // A failure to show the loading dialog is printed and swallowed, leaving
            // progressDialog as it was.
            progressDialog = showLoadingDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun hideProgress() = dismissProgress()

    /**
     * Anchors the cast menu to the window's content root, then calls requireTermsAccepted.
     */
    fun attachCastDialog() {
        castDialog.showAtParent(findViewById(android.R.id.content))
        requireTermsAccepted()
    }

    /**
     * Registered in a property initializer so it exists before the activity starts, as AndroidX
     * requires; the result carries its own doOnResult callback, which receives the PIN outcome.
     */
    protected val norvaRenContract: ActivityResultLauncher<PinContractData> =
        registerForActivityResult(NorvaRenContract()) { pinResult: PinResultData ->
            pinResult.doOnResult.invoke(pinResult.pinResult)
        }

    /**
     * The chosen member, if any, is handed to the session view model's removeMember; when this is
     * null, the launch in observeMemberForced does nothing.
     */
    private val memberSelectionLauncher: ActivityResultLauncher<Map<String, String>>? =
        if (this !is MembersActivity) {
            registerForActivityResult(MembersActivityContract()) { membersResult: MembersResult ->
                val member = membersResult.selectedMember
                if (member != null) {
                    getSelectionPresenter()?.removeMember(member)
                }
            }
        } else null

    private fun getSelectionPresenter(): SessionViewModel? =
        getCastState().let { if (it is SessionViewModel) it else null }

    /**
     * Returns early when getCastState is not a SessionViewModel. Otherwise each removedMemberFlow
     * emission opens member selection with the forced action.
     */
    private fun observeMemberForced() {
        val presenter = getSelectionPresenter() ?: return
        val flow = presenter.removedMemberFlow
        
        lifecycleScope.launch {
            // LAZY keeps collection from starting until withResumed runs its block, so the first
            // launch happens only once the activity is resumed.
            val job = launch(start = CoroutineStart.LAZY) {
                flow.collect {
                    memberSelectionLauncher?.launch(mapOf("action" to "ACTION_CHOOSE_MEMBER_FORCED"))
                }
            }
            
            // Start the job when Activity lifecycle is at least RESUMED
            withResumed {
                job.start()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 clears the redirect-handled flag; a RESULT_OK also recreates the
        // activity, which clears caches.
        if (requestCode == 1) {
            ExApplication.setRedirectBeingHandled(false)
            if (resultCode == RESULT_OK) recreate()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockOrientationIfNeeded()
        // Injection must run before anything touches the lateinit fields, and the callback is
        // registered before fragments can create views.
        ExApplication.component.plus(CastMenuFactory(this)).inject(this)
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallback, true)
        if (shouldShowProgressOnCreate()) showProgress()
        observeMemberForced()
        amplitudeParams = intent.paramsFromIntent()
    }

    override fun onDestroy() {
        // The dialog is dismissed and the callbacks removed before super.onDestroy, releasing what
        // onCreate set up.
        dismissProgress()
        castDialog.release()
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallback)
        super.onDestroy()
    }

    override fun recreate() {
        // The view models, request cache and cacheCleaner listeners are cleared first, so the
        // rebuilt activity starts from fresh data.
        viewModelStore.clear()
        webRequest.clearCache()
        cacheCleaner.notifyListeners()
        super.recreate()
    }
}
