/*
 * Turns a login view model's event flows into UI for login screens: a loading dialog, snackbars,
 * message and retry dialogs, back-stack changes and fragment results. onViewCreated registers one
 * collector per flow, and each collector is launched in the view lifecycle scope and started only
 * once the view first reaches resumed. An Error or Success outcome pops this fragment and
 * publishes a boolean result under "key_login_request_code". A device-removal event swaps in
 * RemoveDeviceFragment, and a result posted under "req_remove_device" is passed back to the view
 * model. The progress dialog is the only state the collectors share, and it is dismissed when the
 * view is destroyed.
 */
package app.login4

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi_login.action.AuthenticationFinishResult
import app.cache.AppServiceLocator
import app.cache.DialogHelper
import app.cache.hideKeyboard
import app.deeplink.getCurrentPageId
import app.deeplink.openSimpleSignup
import app.deeplink.showLoadingDialog
import app.di3.ViewIds
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.di.presenter.LoginViewModel
import removedevice.RemoveDeviceFragment
import app.tracking.EventTracker

abstract class BaseAuthFragment<T : LoginViewModel>(layoutResId: Int) : Fragment(layoutResId) {

    protected abstract val viewModel: T

    /**
     * At most one loading dialog is held at a time, because each progress emission dismisses the
     * old one before it may show a new one.
     */
    private var progressDialog: AlertDialog? = null

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    // Collects the flow in the view lifecycle scope; collection starts lazily once the view is resumed.
    private inline fun <V> Flow<V>.collectWhenResumed(crossinline action: suspend (V) -> Unit) {
        // viewLifecycleOwner is read here, so this must only be called while the fragment has a
        // view; otherwise it throws IllegalStateException.
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // withResumed runs its block once, on reaching RESUMED, and only starts the job. From
            // then on collection continues through pauses until the view lifecycle scope is
            // cancelled on view destruction.
            val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                collect { action(it) }
            }
            owner.withResumed { job.start() }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.collectWhenResumed { show ->
            dismissProgressDialog()
            if (show) {
                progressDialog = requireContext().showLoadingDialog()
            }
        }
    }

    private fun observeErrorsAndOsd() {
        viewModel.notification.collectWhenResumed { data ->
            requireActivity().hideKeyboard(requireView())
            DialogHelper.showSnackbar(requireView(), data)
        }

        viewModel.notificationOSD.collectWhenResumed { data ->
            val activity = requireActivity()
            activity.hideKeyboard(requireView())

            // A null title becomes an empty string below. The message is always translated with
            // the error code and any label parameters.
            val title = data.title?.let { viewModel.translateAsync(it) }
            val message = viewModel.translateWithCodeAsync(data.label, data.errorCode, data.labelParams.orEmpty())
            val okAction = data.onOkClick?.let { Runnable(it) }

            DialogHelper.showMessageDialog(
                requireActivity(),
                title = title.orEmpty(),
                message = message,
                okTranslationKey = "sg.ui.action.back",
                onOkClick = okAction
            )
        }

        viewModel.appMessageEvent.collectWhenResumed { data ->
            viewModel.amplitudeTracker.eventPageError(getCurrentPageId(requireContext()), data.statusCode, data.label)
        }
    }

    private fun observeAuthAndRetry() {
        viewModel.finishEvent.collectWhenResumed { event ->
            when (event) {
                is AuthenticationFinishResult.Finish -> Unit
                is AuthenticationFinishResult.Error -> {
                    // Error and Success both pop this fragment before publishing the result.
                    // Finish emits nothing.
                    parentFragmentManager.popBackStack()
                    setResult(false)
                }
                is AuthenticationFinishResult.Success -> {
                    parentFragmentManager.popBackStack()
                    setResult(true, loginAttempt = event.loginAttempt)
                }
                is AuthenticationFinishResult.LogOut -> {
                    val activity = requireActivity()
                    val message = event.messageKey?.let { viewModel.translate(it) }.orEmpty()
                    // Confirming the dialog finishes this activity and starts SplashActivity in
                    // the Login function.
                    DialogHelper.showMessageDialog(activity, false, title = "", message = message) {
                        activity.finish()
                        with(SplashActivity.Launcher) { activity.start(AuthenticationFunction.Login) }
                    }
                }
            }
        }

        viewModel.retryEvent.collectWhenResumed { data ->
            DialogHelper.showRetryDialog(requireActivity(), data.message, data.retryAction)
        }
    }

    private fun observeRemoveDevice() {
        viewModel.removeDeviceEvent.collectWhenResumed { data ->
            tracker.eventPageLeft(getCurrentPageId(requireContext()))

            requireActivity().hideKeyboard(requireView())
            val fragmentManager = parentFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(ViewIds.fragmentContainer, RemoveDeviceFragment(data))
            transaction.addToBackStack(null)
            // Committing on a destroyed FragmentManager throws, so in that case the transaction is
            // dropped.
            if (!fragmentManager.isDestroyed) {
                transaction.commit()
            }
        }
    }

    /**
     * This is resolved from the service locator on every access rather than cached.
     */
    protected val tracker: EventTracker get() = AppServiceLocator.flavorConstants

    protected fun loadProvision() {
        // This uses the fragment's lifecycle scope rather than the view's, so the fetch can
        // outlive the view. If no context is attached when it runs, nothing is fetched.
        lifecycleScope.launch {
            getContext()?.let { context ->
                val result = viewModel.fetchProvision()
                context.openSimpleSignup(provision = result)
            }
        }
    }

    /**
     * Error passes no loginAttempt, so "extra_login_attempt" is stored as null in the bundle.
     */
    protected open fun setResult(success: Boolean, loginAttempt: Int? = null) {
        setFragmentResult(
            "key_login_request_code", bundleOf(
                "key_login_result" to success,
                "extra_login_attempt" to loginAttempt
            )
        )

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is dismissed so it does not outlive the view whose collector created it.
        dismissProgressDialog()
    }

    /**
     * Subclasses must call super, or none of the observers or the remove-device result listener
     * are registered.
     */
    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeProgress()
        observeErrorsAndOsd()
        observeAuthAndRetry()
        observeRemoveDevice()

        setFragmentResultListener("req_remove_device") { _, data ->
            data.getString("result_key")?.let {
                viewModel.removeDeviceAndLogIn(it)
            }
        }
    }
}
