/*
 * Hosts a TvApi login form for changing one account field, reusing the base form fragment's
 * rendering and validation. The two-argument constructor stores the change function and field key
 * in arguments, which are handed to ViewModelFactorySupplier when the LoginViewModel is first
 * created. After the view is created, the fragment injects dependencies, wires the close button
 * and, once the view is resumed, redraws the form for each non-null proceed response. While it is
 * attached, the host window uses resize soft-input mode, and the previous mode is kept in
 * arguments between attach and detach.
 */
package profile

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.cache.hideKeyboard
import app.cache.setStatusBarColorRes
import app.login2.LoginViewModel
import app.login2.LoginViewModelFactory
import app.cache.ViewModelFactorySupplier
import app.login4.passwordFieldCount
import app.navbar.Enableable
import app.res.R
import app.res.colors.ColorRes2
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi_login.response.FormInput
import app.norvator.tv.norvator.model.tvapi_login.response.RenderType
import app.tracking.hasSentEvent
import app.tracking.markEventSent
import app.tvlogin.TvApiLoginFormFragment
import app.ui.support.setCloseOrBackDescription
import javax.inject.Inject
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull
import tv.norvator.norvator_components.FontImageView

/**
 * Update or Change a account field via TvApi.
 */
open class UpdateFieldFragment : TvApiLoginFormFragment, Enableable {

    /**
     * Used when the framework re-creates the fragment; it passes no event base, so prepareRender
     * sends no tracking events.
     */
    constructor() : super(R.layout.frag_tvapi_update_field, null)

    constructor(changeKey: String, eventBase: String?) : super(R.layout.frag_tvapi_update_field, eventBase) {
        // Existing arguments are extended rather than replaced, so keys that are already set
        // survive.
        arguments = (arguments ?: Bundle()).apply {
            putSerializable("key_function", AuthenticationFunction.Change)
            putString("key_field", changeKey)
        }
    }

    @Inject
    lateinit var viewModelFactory: LoginViewModelFactory

    // The factory is built from the injected provider with the arguments present when the ViewModel is first created
    override val viewModel: LoginViewModel by run {
        // The factory is wrapped in a lambda so the lateinit field is read only when the ViewModel
        // is built; reading it before injection in onViewCreated would throw.
        val factoryProvider = { viewModelFactory }
        val defaultArgs = { arguments }
        val ownerProducer = { this }
        createViewModelLazy(
            LoginViewModel::class,
            { ownerProducer().viewModelStore },
            factoryProducer = { ViewModelFactorySupplier(factoryProvider, this, defaultArgs()).invoke() }
        )
    }

    /**
     * Only the success flag is delivered to the parent; loginAttempt is ignored.
     */
    override fun setResult(success: Boolean, loginAttempt: Int?) {
        setFragmentResult(
            "update_field_request", bundleOf(
                "field_updated_key" to success
            )
        )
    }

    override fun prepareRender(renderType: RenderType?, formInputs: List<FormInput>) {
        super.prepareRender(renderType, formInputs)
        val passwordNumber = formInputs.passwordFieldCount()
        // Events are sent only when an event base exists, and each name is sent at most once. For
        // example, with base "profile_email", an OTP form sends "profile_email_otp", and a non-OTP
        // form with 1 or 3 password inputs sends "profile_email_update". OTP wins when both apply.
        eventBase?.let { eventBase ->
            val isOtp = renderType == RenderType.Otp
            val isPassword = (passwordNumber == UPDATE_FIELD_PASSWORD_INPUT_COUNT) || (passwordNumber == UPDATE_PASSWORD_PASSWORD_INPUT_COUNT)
            if (isOtp || isPassword) {
                val suffix = if (isOtp) "_otp" else "_update"
                val event = "$eventBase$suffix"
                if (!hasSentEvent(event)) {
                    viewModel.sendEvent(event)
                    markEventSent(event)
                }
            }
        }
    }

    /**
     * Set Activity to SOFT_INPUT_ADJUST_RESIZE while attached; the previous mode is restored in onDetach.
     */
    override fun onAttach(context: Context) {
        if (context is Activity) {
            // The mode is saved before it is overwritten so onDetach can put it back.
            saveSoftInputMode(context.window.attributes.softInputMode)
            context.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        super.onAttach(context)
    }

    override fun onDetach() {
        val context = context
        if (context is Activity) {
            context.window?.setSoftInputMode(getSavedSoftInputMode())
        }
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection runs before super.onViewCreated and before viewModel is first read below,
        // because the ViewModel factory depends on the injected field.
        ExApplication.component.inject(this)
        super.onViewCreated(view, savedInstanceState)
        setStatusBarColorRes(ColorRes2.background)
        view.findViewById<FontImageView>(R.id.toolbar_close).apply {
            setCloseOrBackDescription(viewModel.translator)
            setOnClickListener { dismissOnClick(view, it) }
        }
        val toolbarTitle: TextView = view.findViewById(R.id.toolbar_title)
        val container: LinearLayout = view.findViewById(R.id.form_container)
        observeAuthResponse(toolbarTitle, container)
    }

    private fun observeAuthResponse(
        toolbarTitle: TextView, container: LinearLayout
    ) {
        val authResponseFlow = viewModel.proceedResponse.filterNotNull()
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // The job is a child of the view lifecycle scope, so collection stops when the view is
            // destroyed.
            val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                authResponseFlow.collect { authenticationResponse ->
                    container.removeAllViews()
                    clearValidationState()
                    toolbarTitle.text = authenticationResponse.label?.let { viewModel.translate(it) }
                    authenticationResponse.descriptionLabel?.let {
                        renderMessage(container, it)
                    }
                    renderAuthenticationResponse(container, authenticationResponse)
                }
            }
            // Collection starts once the view is resumed
            lifecycleOwner.withResumed { job.start() }
        }
    }

    private fun dismissOnClick(view: View, it: View) {
        val activity = requireActivity()
        // The keyboard is hidden before popping so it does not stay open over the previous screen.
        activity.hideKeyboard(view)

        val fragmentManager = parentFragmentManager
        fragmentManager.popBackStack()
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so ADJUST_PAN is used only when arguments is
     * null.
     */
    private fun getSavedSoftInputMode() = arguments?.getInt(SOFT_INPUT_MODE_KEY) ?: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN

    private fun saveSoftInputMode(softInputMode: Int) {
        arguments = (arguments ?: Bundle()).apply { putInt(SOFT_INPUT_MODE_KEY, softInputMode) }
    }


    companion object {
        private const val SOFT_INPUT_MODE_KEY = "soft_input_mode_key"

        /**
         * Password-input counts that prepareRender treats as an update step: one for a
         * single-field update, three for a password change.
         */
        private const val UPDATE_FIELD_PASSWORD_INPUT_COUNT = 1

        private const val UPDATE_PASSWORD_PASSWORD_INPUT_COUNT = 3
    }
}
