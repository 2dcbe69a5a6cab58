/*
 * Base fragment for a login form that either uses a fixed email-and-password layout or builds a
 * server-driven form from an AuthenticationResponse into a LinearLayout.
 * renderAuthenticationResponse appends inputs, links, a submit button, an OTP resend section and
 * sign-in buttons in that order. It registers each text input in validationViewMap so that
 * validation messages from the shared LoginViewModel can be shown on it. Typing, focus loss and
 * checkbox changes write values into the view model, whose canProceed and timer flows drive the
 * submit and resend buttons through coroutine jobs kept in observeJobs. clearValidationState runs
 * from onDestroyView, empties that registry and cancels those jobs, while link taps send events
 * under two event bases and then show a dialog or hand the chosen function to the view model.
 */
package app.tvlogin

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.text.style.ForegroundColorSpan
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withResumed
import app.cache.CustomTabsLauncher
import app.cache.DialogHelper
import app.cache.addArguments
import app.cache.addKeyboardVisibilityListener
import app.cache.hideKeyboard
import app.cache.removeKeyboardVisibilityListener
import app.cache.stringArgument
import app.deeplink.spaceDouble
import app.di3.LayoutIds
import app.di3.ViewIds
import app.extensions.cancelAll
import app.extensions.createViewScope
import app.extensions.supportsAuthenticationFunction
import app.login2.LoginViewModel
import app.login4.BaseAuthFragment
import app.login4.gravity
import app.login4.message
import app.login4.footerLinks
import app.login4.formLinks
import app.res.colors.ColorRes2
import app.norvator.tv.norvator.model.extensions.applySpan
import app.norvator.tv.norvator.model.tvapi.provision.RegionItem
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionItem
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult
import app.norvator.tv.norvator.model.tvapi_login.response.FormInput
import app.norvator.tv.norvator.model.tvapi_login.response.FormType
import app.norvator.tv.norvator.model.tvapi_login.response.Link
import app.norvator.tv.norvator.model.tvapi_login.response.RenderType
import app.norvator.tv.norvator.model.tvapi_login.response.ValidationMessage
import app.norvator.tv.norvator.model.tvapi_login.response.removePrefix
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import app.ui.support.addSuffixText
import app.ui.support.addTextChangedCallback
import app.ui.support.applyFormInputStyle
import app.ui.support.bindFormInput
import app.ui.support.enableLinkMovement
import app.ui.support.helperTextView
import app.ui.support.inflateLayout
import app.ui.support.setErrorTextWithPadding
import app.ui.support.setTextOrHide
import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import auth.forgotpassword.forgotPasswordLink
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import injector.SignInButton
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Subclasses pass the layout to inflate and an optional event prefix; a non-null prefix seeds both
 * event bases through the fragment arguments.
 */
abstract class TvApiLoginFormFragment(@LayoutRes layoutResId: Int, eventPrefix: String?) :
    BaseAuthFragment<LoginViewModel>(layoutResId) {

    companion object {
        /**
         * Argument keys for the two event bases; init writes both from the same prefix, but
         * onLinkSelected later reassigns them independently, so they can diverge.
         */
        private const val EVENT_BASE_KEY = "event_base_key"
        private const val AMPLITUDE_EVENT_BASE_KEY = "amplitude_event_base_key"
        /**
         * Minute:second pattern used with a UTC time zone, so a duration in milliseconds prints as
         * elapsed time, e.g. 90000 ms becomes 01:30.
         */
        private const val COUNTDOWN_PATTERN = "mm:ss"

        /** The fixed email and password form. */
        @LayoutRes
        val FIXED_FORM_LAYOUT = R.layout.fragment_tvapi_login_form
    }

    /**
     * Prefix for the names sent through sendEvent, e.g. a base of login gives login_otp_resend on
     * resend; while it is null those events are not sent.
     */
    protected var eventBase by stringArgument(EVENT_BASE_KEY)
    /**
     * Base for the names sent through sendAmplitudeEvent; after a register link it holds register
     * while eventBase holds create_account.
     */
    protected var amplitudeEventBase by stringArgument(AMPLITUDE_EVENT_BASE_KEY)

    /**
     * Scoped to the hosting activity, so input values, timers and flags are shared with the
     * activity's other fragments and outlive this fragment's view.
     */
    override val viewModel: LoginViewModel by activityViewModels()

    /**
     * Rendered text inputs keyed by form input key: renderInputField fills it, validation, focus
     * clearing and onResume read it, and clearValidationState empties it. A repeated key replaces
     * the earlier entry.
     */
    private val validationViewMap = ConcurrentHashMap<String, TextInputLayoutData>()
    /**
     * Collector jobs started while rendering a dynamic form; clearValidationState cancels them
     * together so collectors for discarded views stop.
     */
    private val observeJobs = ArrayList<Job>()

    /**
     * Last reported keyboard state, kept to detect the change from shown to hidden.
     */
    private var keyboardIsVisible = false
    private var keyboardVisibilityListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Submit button of the server-driven form, set by renderSubmitButton; the fixed form's button
     * is looked up by id instead.
     */
    private var proceedButton: MaterialButton? = null

    init {
        // A null prefix writes no arguments, so both event bases read whatever the arguments
        // already hold.
        eventPrefix?.let {
            addArguments(bundleOf(EVENT_BASE_KEY to it))
            addArguments(bundleOf(AMPLITUDE_EVENT_BASE_KEY to it))
        }
    }

    override fun onAttach(context: Context) {
        if (context is Activity) {
            // Registered only for an Activity context; the stored listener is what onDetach needs
            // to remove it again.
            keyboardVisibilityListener = requireActivity().addKeyboardVisibilityListener { isVisible ->
                if (!isVisible && keyboardIsVisible) {
                    // When the keyboard goes from shown to hidden, focus leaves every registered
                    // field, which runs each field's focus-loss listener and pushes its value to
                    // the view model.
                    getValidationLayouts().forEach {
                        it.clearFocus()
                    }
                }
                keyboardIsVisible = isVisible
            }
        }
        super.onAttach(context)
    }

    override fun onDetach() {
        keyboardVisibilityListener?.let { requireActivity().removeKeyboardVisibilityListener(it) }
        super.onDetach()
    }

    override fun onResume() {
        // On every resume the config is refreshed first, then each registered field's current text
        // is pushed again so the view model's values match what is on screen.
        viewModel.refreshFormConfig()

        // Passed as updateInput's third argument; it is true only when two or more fields are
        // registered.
        val hasMultipleInputs = validationViewMap.keys.size > 1
        validationViewMap.keys.forEach {
            viewModel.updateInput(it, validationViewMap[it]?.textInputLayout?.editText?.text.toString(), hasMultipleInputs)
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val validation = viewModel.validation
        val lifecycleOwner = viewLifecycleOwner
        // Validation messages are collected only while the view is at least started; a null
        // emission is ignored, leaving the errors already shown.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                validation.collect { messagesLists ->
                    messagesLists?.let { messages ->
                        validateFields(messages)
                    }
                }
            }
        }
        // Called last, so subclasses get a view whose validation collector is already set up.
        onFragmentAttached(view)
    }

    /**
     * Finds the fixed form's button by id; the result is null before the view exists or in a
     * layout without that button.
     */
    private fun getProceedButton() = view?.findViewById<MaterialButton>(R.id.btn_tvapi_login_proceed)

    /**
     * The fixed form's password field: Done clicks Proceed. A layout without that field (the
     * server-driven form) is left as it is.
     */
    protected open fun onFragmentAttached(view: View) {
        // Done is consumed even when canProceed is false, so in that case the key does nothing
        // instead of falling back to default handling.
        view.findViewById<TextInputEditText>(R.id.et_tvapi_login_password)?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (viewModel.canProceed.value) {
                    getProceedButton()?.performClick()
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * Shows field errors from the flow via validateFieldsBridge. Once started, the job keeps
     * collecting until the owner's lifecycleScope ends, not only while the owner is resumed.
     */
    fun subscribeToFieldErrors(owner: LifecycleOwner, fieldErrors: Flow<Map<TextInputEditText, String>>) {
        owner.lifecycleScope.launch {
            // The collection only starts once the owner has reached the resumed state
            val job = launch(start = CoroutineStart.LAZY) {
                fieldErrors.collect { map ->
                    validateFieldsBridge(map)
                }
            }
            owner.withResumed { job.start() }
        }
    }

    /**
     * Writes each emitted time into label through formResId, with prefix as the first argument and
     * the formatted time as the second; with a UTC mm:ss format, 90000 ms is shown as 01:30. The
     * job starts lazily, in the same way as in subscribeToFieldErrors.
     */
    fun subscribeToTime(
        owner: LifecycleOwner,
        times: Flow<Long>,
        dateFormat: SimpleDateFormat,
        label: TextView,
        prefix: String,
        formatResId: Int,
    ) {
        owner.lifecycleScope.launch {
            // The collection only starts once the owner has reached the resumed state
            val job = launch(start = CoroutineStart.LAZY) {
                times.collect { time ->
                    label.text = getString(formatResId, prefix, dateFormat.format(Date(time)))
                }
            }
            owner.withResumed { job.start() }
        }
    }

    /**
     * Passes the error map to viewModel.validateFields together with a block that returns false.
     * The block disables the fixed form's button and turns off the error display on the email and
     * password layouts named in the map.
     */
    private suspend fun validateFieldsBridge(map: Map<TextInputEditText, String>) =
        viewModel.validateFields(map) {
            getProceedButton()?.isEnabled = false
            map.forEach { (editText, _) ->
                val layout = view?.findViewById<TextInputLayout>(
                    when (editText.id) {
                        // Maps each edit text id to the layout that wraps it, so that the layout's
                        // error state can be switched off.
                        R.id.et_tvapi_login_password -> R.id.et_layout_tvapi_login_password
                        R.id.et_tvapi_login_email -> R.id.et_layout_tvapi_login_email
                        else -> 0
                    }
                )
                layout?.isErrorEnabled = false
            }
            false
        }

    override fun onDestroyView() {
        // Runs before the view goes away, so the registered layouts and the collector jobs tied to
        // this view are dropped together with it.
        clearValidationState()
        super.onDestroyView()
    }

    /**
     * Builds a whole server-driven form into linear. Views are appended in this order: inputs,
     * form links, submit button, OTP resend section and footer links, then on the credentials step
     * the SSO and region buttons.
     */
    protected suspend fun renderAuthenticationResponse(
        linear: LinearLayout,
        response: AuthenticationResponse
    ) {
        response.formInputs?.let { linear.renderInputs(it, autoFill = response.autoFill) }

        val callToActionLinks = availableLinks(response)
        linear.renderLinks(callToActionLinks)

        // Only a Proceed result gets a submit button; its bottom margin is left out when a resend
        // label exists.
        if (response.authenticationResult == AuthenticationResult.Proceed) {
            linear.renderSubmitButton(
                response.proceedLabel.orEmpty(),
                response.resendLabel == null,
                response.renderType,
                response.formInputs.orEmpty()
            )
        }
        renderOtpIfNeeded(linear, response)

        // Each autofill entry is written to the view model after the inputs are built;
        // renderInputs used these entries only as display fallbacks for text fields.
        response.autoFill?.forEach { input ->
            viewModel.updateInput(input.key, input.value)
        }

        // A footer link is kept only when its function is supported by the fetched provision; a
        // link with no function is dropped.
        val formLinksExtra = response.links.footerLinks().filter {
            it.function?.supportsAuthenticationFunction(viewModel.fetchProvision()) == true
        }
        linear.renderLinks(formLinksExtra)
        // Only the credentials step sends the page-change event, with an empty previous page when
        // the host is not a TvApiLoginActivity, and adds the sign-in buttons.
        if (response.step == "credentials") {
            viewModel.amplitudeTracker.eventPageChanged(pageTitle = "login_credentials", prevPage = (activity as? TvApiLoginActivity)?.previousScreenName.orEmpty())
            if (viewModel.isOtpLoginAvailable()) {
                linear.renderSsoButton()
            }
            linear.addRegionButton()
        }
    }

    /**
     * Appends one translated message line; a null id is translated as an empty key.
     */
    protected suspend fun renderMessage(
        ll: LinearLayout,
        resId: String?
    ) {
        (ll.inflateLayout(LayoutIds.formMessage, attachToRoot = false).also {
            ll.addView(it)
        } as TextView).also {
            it.text = viewModel.translateAsync(resId.orEmpty())
        }
    }

    /**
     * Submit action. For any render type other than Otp, including null, the stored OTP timer
     * state and the global OTP button flag are reset before the view model proceeds with the
     * entered input.
     */
    protected open fun prepareRender(
        renderType: RenderType?,
        formInputs: List<FormInput>
    ) {
        if (renderType != RenderType.Otp) {
            viewModel.sharedPrefs.apply {
                otpTimerCounting = false
                otpTimeStamp = 0
                viewModel.globalOtpCodeButtonEnabled = false
            }
        }
        viewModel.proceedWithInput()
    }

    /**
     * Adds one view per input, in list order. Text, Number and Password get a text field that
     * starts with the stored view model value, or the autofill value when none is stored; a
     * checkbox uses only the stored value. Select, Captcha and inputs with no type add no view.
     */
    private suspend fun LinearLayout.renderInputs(
        inputs: List<FormInput>,
        autoFill: Map<String, String>?
    ) {
        val formValues = viewModel.inputValues
        inputs.forEach { input ->
            when (input.type) {
                FormType.Text, FormType.Number, FormType.Password -> {
                    val initialValue =
                        formValues.getOrElse(input.key) { autoFill?.get(input.key) }
                    renderInputField(
                        this,
                        input,
                        initialValue
                    )
                }
                FormType.Checkbox -> renderCheckbox(
                    this,
                    input,
                    formValues[input.key]
                )
                FormType.Select -> {
                }
                FormType.Captcha -> {
                }
                null -> {
                }
            }
        }
    }

    /**
     * Adds the resend button only when a resend label is given, then always adds the validation
     * message line below it.
     */
    private suspend fun LinearLayout.renderResendSection(
        validationMessage: ValidationMessage?,
        outerLabelParams: List<String>?,
        resendLabel: String?
    ) {
        if (resendLabel != null) {
            // The validation message's parameters take precedence over the response-level ones;
            // when both are null, an empty list is used later.
            val labelParams = validationMessage?.labelParams ?: outerLabelParams
            renderResendButton(resendLabel, labelParams)
        }
        renderValidationMessage(validationMessage)
    }

    /**
     * Starts the OTP timer, then sends <base>_otp_resend for each event base that is set. The
     * resend_type parameter is attached only when a type is known; otherwise null parameters are
     * passed.
     */
    private fun trackResend(analyticsResendType: String?) {
        viewModel.startOtpTimer()
        eventBase?.let {
            viewModel.sendEvent(
                "${it}_otp_resend", analyticsResendType?.let {
                    mapOf(
                        "resend_type" to it
                    )
                })
        }
        amplitudeEventBase?.let {
            viewModel.sendAmplitudeEvent(
                "${it}_otp_resend", analyticsResendType?.let {
                    mapOf(
                        "resend_type" to it
                    )
                })
        }
    }

    /**
     * Adds the translated resend button. A click clears the global OTP button flag and records the
     * resend with the input type looked up from the first label parameter.
     */
    private suspend fun LinearLayout.renderResendButton(
        resendLabel: String,
        labelParams: List<String>?
    ) {
        val button = (inflateLayout(LayoutIds.formResendButton, attachToRoot = false).also {
            addView(it)
        } as MaterialButton).also {
            it.text = viewModel.translateListAsync(resendLabel, labelParams.orEmpty())
            it.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = context.spaceDouble
            }
            it.setOnClickListener {
                viewModel.globalOtpCodeButtonEnabled = false
                trackResend(
                    viewModel.getInputType(labelParams?.firstOrNull())
                )
            }
        }

        // The button is enabled while the timer emits zero, a negative value or null, e.g. 0
        // enables it and 30000 keeps it disabled. The job runs in a scope created from the button
        // and is also cancelled by clearValidationState.
        val remainingTime = viewModel.timer
        // The resend button becomes usable once the countdown has finished
        val job = button.createViewScope().launch {
            remainingTime.collect { remainingMillis ->
                button.isEnabled = (remainingMillis ?: 0L) <= 0L
            }
        }
        observeJobs.add(job)
    }

    /**
     * Adds a message line that shows the remaining time as mm:ss while the timer is positive.
     * Otherwise it shows the validation message's first label parameter, or an empty string when
     * there is none.
     */
    private suspend fun LinearLayout.renderValidationMessage(
        validationMessage: ValidationMessage?
    ) {
        val view = inflateLayout(LayoutIds.formMessage, attachToRoot = false).also {
            addView(it)
        } as TextView

        // UTC keeps any time zone offset out of the formatted duration, e.g. 65000 ms prints as
        // 01:05. Durations of an hour or more wrap, because the pattern has no hour field.
        val dateFormat = SimpleDateFormat(COUNTDOWN_PATTERN, Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val messageColor = context.getColor(ColorRes2.titleColor)
        val defaultMessage = validationMessage?.labelParams?.firstOrNull().orEmpty()
        val remainingTime = viewModel.timer
        val lifecycleOwner = viewLifecycleOwner

        // Collects only while the view is started; the job is kept so that clearValidationState
        // can cancel it.
        val job = lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                remainingTime.collect { remainingMillis ->
                    val millisUntilFinished = remainingMillis ?: 0L
                    view.setTextColor(messageColor)
                    view.text = if (millisUntilFinished > 0L) {
                        dateFormat.format(Date(millisUntilFinished))
                    } else {
                        defaultMessage
                    }
                }
            }
        }
        observeJobs.add(job)
    }

    /**
     * After this runs, validation messages reach no field until inputs are rendered again.
     */
    protected fun clearValidationState() {
        validationViewMap.clear()
        observeJobs.cancelAll()
    }

    // Shows the first validation message of each required input field.
    private suspend fun validateFields(validation: Map<String, List<ValidationMessage>>?) {
        // Optional fields are skipped, so any error they already show stays. A required field with
        // no message for its key gets null as its error text.
        validationViewMap.forEach inner@{ (inputKey, inputData) ->
            if (inputData.isOptional) {
                return@inner
            }

            val message = validation?.get(inputKey)?.firstOrNull()?.let {
                viewModel.translateListAsync(it.label.orEmpty(), it.labelParams.orEmpty())
            }
            inputData.textInputLayout.setErrorTextWithPadding(message)
        }
    }

    /**
     * Snapshot of the registered layouts, used when the keyboard closes.
     */
    private fun getValidationLayouts(): List<TextInputLayout> {
        return validationViewMap.values.map { it.textInputLayout }.toList()
    }

    /**
     * Adds the submit button with a double top margin, plus the same bottom margin when asked. A
     * click runs prepareRender with this response's render type and inputs.
     */
    private suspend fun LinearLayout.renderSubmitButton(
        proceedLabel: String,
        includeBottomMargin: Boolean,
        renderType: RenderType?,
        formInputs: List<FormInput>
    ) {
        val button = inflateLayout(LayoutIds.formSubmitButton, attachToRoot = false).also {
            addView(it)
        } as MaterialButton

        val buttonLayoutParams = button.layoutParams as ViewGroup.MarginLayoutParams
        val spaceDouble = context.spaceDouble
        buttonLayoutParams.topMargin = spaceDouble
        if (includeBottomMargin) {
            buttonLayoutParams.bottomMargin = spaceDouble
        }
        button.layoutParams = buttonLayoutParams

        button.text = viewModel.translateAsync(proceedLabel)

        button.setOnClickListener {
            prepareRender(renderType, formInputs)
        }

        // Starts disabled and then follows canProceed while the view is started, so the form
        // cannot be submitted before the first state arrives.
        button.isEnabled = false
        // Stored so that IME Go on the text fields and the collector can reach this button.
        proceedButton = button

        val canProceedCollector = viewModel.canProceed
        val lifecycleOwner = viewLifecycleOwner
        val job = lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                canProceedCollector.collect { canProceed ->
                    proceedButton?.isEnabled = canProceed
                }
            }
        }
        observeJobs.add(job)
    }

    /**
     * The button is always added, but it gets a click action only when the view model returns an
     * SSO login item. That action logs the selection and opens the item's URL in a custom tab.
     */
    private suspend fun LinearLayout.renderSsoButton() {
        val signInButton = SignInButton(context = requireContext())
        viewModel.getZiggoLoginItem()?.let { ssoLoginItem ->
            signInButton.bind("sg.ui.signin.ziggo") {
                viewModel.analyticsTracker.eventLoginSelected("sso_partner", (activity as? TvApiLoginActivity)?.previousScreenName.orEmpty())
                openCustomTab(ssoLoginItem)
            }
        }
        addView(signInButton)
    }

    /**
     * Adds a region button only when a region item exists. Its click runs RegionSignInAction in
     * the fragment's lifecycleScope, which outlives the view and ends with the fragment.
     */
    private suspend fun LinearLayout.addRegionButton() {
        viewModel.getRegionItem()?.let { regionItem ->
            val regionItemView = SignInButton(context = requireContext()).apply {
                bind("sg.ui.signin.a1") {
                    this@TvApiLoginFormFragment.lifecycleScope.launch {
                        RegionSignInAction(regionItem, this@TvApiLoginFormFragment).run()
                    }
                }
            }
            addView(regionItemView)
        }
    }

    /**
     * Each link gets a row aligned by its gravity, a translated label announced as a button that
     * routes to onLinkSelected, and a description line that is hidden when the link has none.
     */
    private suspend fun LinearLayout.renderLinks(links: List<Link>) {
        links.forEach { link ->
            val linkLayout = inflateLayout(
                LayoutIds.formLink, attachToRoot = false
            )
            addView(linkLayout)
            (linkLayout as LinearLayout).gravity = link.gravity()

            val linkLabel = linkLayout.findViewById<TextView>(ViewIds.linkLabel)
            linkLabel.postRoleAccessibility(AccessibilityRole.BUTTON)
            linkLabel.text = viewModel.translateAsync(link.label.orEmpty())
            linkLabel.setOnClickListener {
                onLinkSelected(link)
            }

            val descriptionLabel =
                linkLayout.findViewById<TextView>(ViewIds.linkDescription)
            val descriptionLabelValue =
                link.descriptionLabel?.let { viewModel.translateAsync(it) }
            descriptionLabel.setTextOrHide(descriptionLabelValue)
        }
    }

    /**
     * Hides the keyboard and sends events to each set base, then acts on the link. An OSD link
     * shows a dialog, SimpleSignup reloads provision, ForgotPassword calls restartFlow, and any
     * other function goes to the view model. These checks run in that order and each one returns,
     * so an OSD link never changes the flow.
     */
    private fun onLinkSelected(link: Link) {
        requireActivity().hideKeyboard(requireView())

        amplitudeEventBase?.let {
            // Branches match in order, so a link whose function equals the current
            // authenticationFunction sends <base><suffix>, even when it is ForgotPassword or
            // Register. The recover and register branches replace the base, which changes later
            // names such as the resend event.
            when (link.function) {
                viewModel.authenticationFunction ->
                    viewModel.sendAmplitudeEvent(
                        "${it}${viewModel.getAdjustEventSuffix(it)}"
                    )
                AuthenticationFunction.Recover,
                AuthenticationFunction.ForgotPassword -> {
                    viewModel.sendAmplitudeEvent("login_forgot_pass")
                    amplitudeEventBase = "login_forgot_pass"
                }
                AuthenticationFunction.Register,
                AuthenticationFunction.SimpleSignup -> if (viewModel.authenticationFunction == AuthenticationFunction.Login) {
                    amplitudeEventBase = "register"
                    viewModel.sendAmplitudeEvent("register")
                }
                else -> Unit
            }
        }

        eventBase?.let { me ->
            when (link.function) {
                viewModel.authenticationFunction -> viewModel.sendEvent(
                    "${me}${viewModel.getAdjustEventSuffix(me)}"
                )
                AuthenticationFunction.Recover,
                AuthenticationFunction.ForgotPassword -> {
                    viewModel.sendEvent("login_forgot_pass")
                    eventBase = "login_forgot_pass"
                }
                AuthenticationFunction.Register,
                AuthenticationFunction.SimpleSignup -> if (viewModel.authenticationFunction == AuthenticationFunction.Login) {
                    // The name sent differs from the base that is stored: login_create_account is
                    // sent and create_account is kept.
                    viewModel.sendEvent("login_create_account")
                    eventBase = "create_account"
                }
                else -> Unit
            }
        }

        // A link that carries an OSD shows its translated title and description in a dialog and
        // stops here, whatever its function.
        link.authenticationOSD?.let { osd ->
            DialogHelper.showMessageDialog(
                requireActivity(),
                message = DialogHelper.translations.translateArgs(osd.description.orEmpty()),
                title = DialogHelper.translations.translateArgs(osd.title.orEmpty()),
            )
            return
        }

        if (link.function == AuthenticationFunction.SimpleSignup) {
            loadProvision()
            return
        }

        if (link.function == AuthenticationFunction.ForgotPassword) {
            restartFlow()
            return
        }

        link.function?.let { viewModel.onAuthenticationFunctionSelected(it) }
    }

    /**
     * Re-enters the flow through the same call that a proceed click uses.
     */
    private fun restartFlow() {
        viewModel.onProceedClicked()
    }

    /**
     * Checked when the initial value is non-blank. Checking stores the input's value, or an empty
     * string when it has none; unchecking stores an empty string, which reads back as unchecked.
     */
    private fun renderCheckbox(
        linear: LinearLayout,
        input: FormInput,
        initialValue: String?
    ) {
        val view = linear.inflateLayout(LayoutIds.formCheckbox, attachToRoot = false).also {
            linear.addView(it)
        } as MaterialCheckBox
        view.isChecked = !initialValue.isNullOrBlank()
        view.text = viewModel.translateSpanned(input.label)
        view.enableLinkMovement()
        view.setOnCheckedChangeListener { _, isChecked ->
            viewModel.updateInput(input.key, if (isChecked) input.value ?: "" else "")
        }
    }

    /**
     * Adds a text field with a translated hint and helper text, an optional suffix for inputs that
     * are not required, and three listeners that write to the view model. The layout is then
     * registered under the input key.
     */
    private suspend fun renderInputField(
        ll: LinearLayout,
        input: FormInput,
        initialValue: String?
    ) {
        val layout = (ll.inflateLayout(LayoutIds.formTextInput, attachToRoot = false).also {
            ll.addView(it)
        } as TextInputLayout).also {
            it.helperText = input.descriptionLabel?.let { desc -> viewModel.translateSpanned(desc) }
            val helperTextView = it.helperTextView
            helperTextView?.enableLinkMovement()
            it.hint = viewModel.translateAsync(input.label.orEmpty())
            it.applyFormInputStyle(input)
        }

        val textInputEditText = layout.findViewById<TextInputEditText>(ViewIds.textInputEditText).also {
            if (!input.required) {
                val optionalSuffixLabel = viewModel.translateAsync("sg.ui.optional")
                layout.addSuffixText(optionalSuffixLabel, it)
            }
            it.bindFormInput(input, initialValue)
            // Text changes are stored without the input's prefix, but only while the text is
            // non-blank; clearing the field sends nothing here, so the empty value reaches the
            // view model on focus loss.
            it.addTextChangedCallback { inputText ->
                val inputValue = input.removePrefix(inputText)
                if (!inputText.isBlank()) {
                    viewModel.updateInput(
                        key = input.key,
                        value = inputValue
                    )
                }
            }
            // IME Go clicks the stored submit button if one was rendered.
            it.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    proceedButton?.performClick()
                    true
                } else {
                    false
                }
            }
            // Focus loss writes the current value with the third argument true, even when the
            // value is blank.
            it.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    // update only when the field loses focus
                    viewModel.updateInput(
                        input.key,
                        input.removePrefix(it.text.toString()),
                        true
                    )
                }
            }
        }

        // The required flag is inverted into isOptional, which validateFields uses to skip the
        // field.
        validationViewMap[input.key] = TextInputLayoutData(
            textInputLayout = layout,
            isOptional = !input.required
        )
    }

    /**
     * Returns the form links supported by the provision, with the forgot password link appended
     * last when it is available and the current function is Login.
     */
    private suspend fun availableLinks(response: AuthenticationResponse): List<Link> {
        val callToActionLinks = response.links.formLinks().filter {
            it.function?.supportsAuthenticationFunction(viewModel.fetchProvision()) == true
        }.toMutableList()

        // The forgot password link is offered only on the login step and when it is available
        if (viewModel.isForgotPasswordAvailable() &&
            viewModel.authenticationFunction == AuthenticationFunction.Login
        ) {
            callToActionLinks.add(forgotPasswordLink())
        }

        return callToActionLinks
    }

    /**
     * Only the Otp render type gets a resend section. The resend label is used only when
     * resendable is true, so null counts as not resendable, and the validation message line is
     * added either way.
     */
    private suspend fun renderOtpIfNeeded(
        container: LinearLayout,
        response: AuthenticationResponse
    ) {
        val validationMessage = response.validation?.message()
        when (response.renderType) {
            RenderType.Otp -> {
                val resendLabel = if (response.resendable == true) response.resendLabel else null
                container.renderResendSection(
                    validationMessage,
                    response.labelParams,
                    resendLabel
                )
            }
            else -> {
                // no-op
            }
        }
    }

    /**
     * Binds to the custom tabs service of the package that CustomTabsLauncher finds. The tab opens
     * only in the connected callback, so nothing opens if the connection is never made. A fresh
     * random token is appended as the state query parameter, after any parameters the URL already
     * has.
     */
    private fun openCustomTab(ssoItem: AuthenticationFunctionItem) {
        val connection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(
                componentName: ComponentName,
                customTabsClient: CustomTabsClient
            ) {
                val randomToken = viewModel.generateRandomToken()
                val uri = Uri.parse(ssoItem.url)
                    .buildUpon()
                    .appendQueryParameter("state", randomToken)
                    .build().toString()

                val customTabColor = CustomTabColorSchemeParams.Builder().setToolbarColor(
                    ContextCompat.getColor(
                        requireContext(),
                        ColorRes2.background
                    )
                ).build()

                val customTabsIntent = CustomTabsIntent.Builder()
                    .setDefaultColorSchemeParams(
                        customTabColor
                    )
                    .build()
                // Warmup, launch and unbind all happen in the same callback, so the connection is
                // released right after the tab is requested.
                customTabsClient.warmup(0L)
                customTabsIntent.launchUrl(requireContext(), uri.toUri())
                requireContext().unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName) = Unit
        }

        CustomTabsClient.bindCustomTabsService(
            requireContext(),
            CustomTabsLauncher.findCustomTabsPackage(requireContext()),
            connection
        )
    }

    /**
     * Feeds countdownTimerFlow into a ButtonCountdownCollector until the flow completes or the
     * calling coroutine is cancelled.
     */
    class ButtonCountdownLauncher(
        private val countdownTimerFlow: Flow<Long>,
        private val getOtpCodeButton: MaterialButton,
        private val fragment: TvApiLoginFormFragment
    ) {

        suspend fun run() {
            countdownTimerFlow.collect(ButtonCountdownCollector(getOtpCodeButton, fragment))
        }
    }

    class ButtonCountdownCollector(
        private val getOtpCodeButton: MaterialButton,
        private val fragment: TvApiLoginFormFragment
    ) : FlowCollector<Long> {
        /**
         * Enables the button once the value reaches zero or below, e.g. 5 disables it and 0
         * enables it, and mirrors that state into the view model's global flag.
         */
        override suspend fun emit(value: Long) {
            getOtpCodeButton.isEnabled = value <= 0L
            fragment.viewModel.globalOtpCodeButtonEnabled = getOtpCodeButton.isEnabled
        }
    }

    /**
     * The active flag is set while loginWithRegion runs and cleared on both outcomes. Success
     * starts login when the host is a TvApiLoginActivity; failure shows a translated error dialog.
     */
    class RegionSignInAction(
        private val region: RegionItem,
        private val fragment: TvApiLoginFormFragment
    ) {
        suspend fun run() {
            fragment.viewModel.setActive(true)
            if (fragment.viewModel.loginWithRegion(region)) {
                (fragment.requireActivity() as? TvApiLoginActivity)?.startLogin()
                fragment.viewModel.setActive(false)
            } else {
                fragment.viewModel.setActive(false)
                DialogHelper.showMessageDialog(
                    fragment.requireActivity(),
                    title = "sg.ui.error",
                    message = "sg.ui.signin.a1.failed",
                    shouldTranslate = true
                )
            }
        }
    }

    /**
     * The lazy-start pattern of subscribeToFieldErrors split into classes: a lazily created job
     * collects the flow into the proceed button's enabled state, and withResumed starts it once
     * the owner is resumed.
     */
    class LifecycleStateCollector(
        private val owner: LifecycleOwner,
        private val proceedButtonEnabledLiveData: Flow<Boolean>,
        private val fragment: TvApiLoginFormFragment
    ) {
        // Collection is started lazily, once the owner has reached the resumed state.
        suspend fun collect(scope: CoroutineScope) {
            // LAZY keeps the job idle until JobStarter calls start; calling start on a job that
            // has already started has no effect.
            val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                FlowCollectionJob(proceedButtonEnabledLiveData, fragment).run()
            }
            owner.withResumed {
                JobStarter(job).invoke()
            }
        }

        class JobStarter(private val job: Job) {
            operator fun invoke() {
                job.start()
            }
        }

        class FlowCollectionJob(
            private val proceedButtonEnabledLiveData: Flow<Boolean>,
            private val fragment: TvApiLoginFormFragment
        ) {
            suspend fun run() {
                proceedButtonEnabledLiveData.collect(ViewEnabledCollector(fragment))
            }
        }

        class ViewEnabledCollector(
            private val fragment: TvApiLoginFormFragment
        ) : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                // Acts only on the dynamic form's button; before renderSubmitButton has run, this
                // does nothing.
                fragment.proceedButton?.isEnabled = value
            }
        }
    }

    /**
     * Starts a lazily created timer job; like JobStarter, it has no effect on a job that has
     * already started.
     */
    class TimerJobStarter(private val job: Job) {
        operator fun invoke() {
            job.start()
        }
    }

    /**
     * Collects the countdown into a TimerTextCollector, which writes styled timer text into the
     * given view.
     */
    class TimerCollectionJob(
        private val countdownTimerFlow: Flow<Long>,
        private val format: SimpleDateFormat,
        private val getOtpCodeButton: TextView,
        private val fragment: TvApiLoginFormFragment,
        private val boldSmall: String,
        private val markerColorResource: Int
    ) {
        suspend fun run() {
            countdownTimerFlow.collect(TimerTextCollector(format, getOtpCodeButton, fragment, boldSmall, markerColorResource))
        }
    }

    class TimerTextCollector(
        private val format: SimpleDateFormat,
        private val getOtpCodeButton: TextView,
        private val fragment: TvApiLoginFormFragment,
        private val boldSmall: String,
        private val markerColorResource: Int
    ) : FlowCollector<Long> {
        override suspend fun emit(value: Long) {
            // The value is treated as seconds: 75 becomes 75000 ms, which a UTC mm:ss format
            // prints as 01:15.
            val strCounting = format.format(value * 1000)
            // Zero or below shows the expired text with boldSmall. Otherwise the countdown text
            // carries boldSmall and the time, and applySpan colors each of them with
            // markerColorResource.
            val result: CharSequence = if (value <= 0L) {
                fragment.viewModel.translateAsync("sg.ui.sso.otp.timer_expired", *arrayOf(boldSmall))
            } else {
                val countdownFormat = fragment.viewModel.translateAsync("sg.ui.sso.otp.timer_countdown", *arrayOf(boldSmall, strCounting))
                countdownFormat
                    .applySpan(boldSmall, ForegroundColorSpan(markerColorResource))
                    .applySpan(strCounting, ForegroundColorSpan(markerColorResource))
            }
            getOtpCodeButton.text = result
        }
    }

    // Validation of the specific input key
    data class TextInputLayoutData(
        val textInputLayout: TextInputLayout,
        val isOptional: Boolean
    )
}
