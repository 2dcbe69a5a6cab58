/*
 * Collects a phone number for SMS sign-in from one of three sources: a token fetched through the
 * activity-scoped view model, the Google Play phone number hint picker, or manual typing. It then
 * passes that number to the view model to request a code. On view creation the views are bound,
 * SMS code events are observed, saved state is restored, a token fetch starts and the listeners
 * are installed. The fetch result decides whether the input field is hidden or the hint picker is
 * offered. Each SSO token emitted by the view model replaces this fragment with the code entry
 * fragment, while the number and the hint flag survive recreation through the instance state
 * bundle.
 */
package app.login.sms

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import app.R
import app.cache.DefaultViewModelFactoryProvider
import app.cache.ViewModelStoreSupplier
import app.cache.finishWithResultOk
import app.deeplink.isGooglePlayAvailable
import app.di.providers.OroLoginViewModel
import app.norvator.tv.norvator.login.tvapi.OroLoginActivity
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.tvapi.view.PrefixEditText
import app.tracking.AnalyticsScreen
import app.ui.callback.OverlayVisibilityListener
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext
import ui.ComponentFragment

class SmsLoginMsisdnFragment : ComponentFragment(), AnalyticsScreen, OverlayVisibilityListener {

    companion object {
        private const val TAG = "SmsLoginMsisdnFragment"
        /**
         * Compared against the raw length of the edit text's text in updateSendButton, not against
         * a digit count.
         */
        private const val PHONE_NUMBER_LENGTH = 9
    }

    // Shared with the hosting activity
    private val viewModel: OroLoginViewModel by createViewModelLazy(
        OroLoginViewModel::class,
        ViewModelStoreSupplier { requireActivity() },
        factoryProducer = DefaultViewModelFactoryProvider
    )

    private var progressBar: ContentLoadingProgressBar? = null
    private var phoneNumberEditText: PrefixEditText? = null
    private var sendCodeButton: MaterialButton? = null
    private var alternateLogin: TextView? = null
    private var textInputLayout: TextInputLayout? = null

    /**
     * Mirrors the edit text through afterTextChanged, or takes a valid fetched token; it is saved
     * in instance state and forwarded to the code fragment.
     */
    private var phoneNumber: String = ""
    /**
     * Becomes true only when the fetched token is exactly nine digits; it then enables the button
     * whatever the text is, and is passed on to loginWithPhoneNumber.
     */
    private var isMsisdnAvailable: Boolean = false
    private var isSendCodeEnabled: Boolean = false
    /**
     * Set when the hint intent is obtained and cleared on failure, so the picker is offered at
     * most once while this flag survives in saved state.
     */
    private var hintShowed = false

    /**
     * Used with matches, which requires the whole string to match, so only exactly nine digits
     * pass.
     */
    private val msisdnRegex = Regex("\\d{9}")

    private val phoneNumberHintIntentResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            try {
                val phoneNumber =
                    Identity.getSignInClient(requireActivity()).getPhoneNumberFromIntent(result.data)
                // The whole number must be "+" followed by 2 to 11 digits; anything else is
                // ignored and the field is left unchanged.
                if (phoneNumber.matches(Regex("^[+][0-9]{2,11}"))) {
                    // Drop the leading "+" and the country code
                    val msisdn = phoneNumber.substring(3, phoneNumber.length)
                    // Setting the text fires afterTextChanged, which updates phoneNumber and the
                    // button state.
                    phoneNumberEditText?.setText(msisdn)
                }
            } catch (e: Exception) {
                // Any failure reading the picked number, such as a dismissed picker, is only
                // printed.
                e.printStackTrace()
            }
        }

    private fun bindViews(view: View) {
        this.progressBar = view.findViewById(R.id.loading_progress_bar)
        this.phoneNumberEditText = view.findViewById(R.id.edittext_phone_number)
        this.sendCodeButton = view.findViewById(R.id.button_send_code)
        this.alternateLogin = view.findViewById(R.id.textview_alternate_login)
        this.textInputLayout = view.findViewById(R.id.textinputlayout)
    }

    private fun setupViews() {
        // Phone Number EditText
        updateSendButton()
        phoneNumberEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                phoneNumber = editable.toString()
                updateSendButton()
            }
        })
        // The watcher is already attached, so restoring the saved number here also re-runs
        // updateSendButton.
        phoneNumberEditText?.setText(phoneNumber)
        // Send Code Button
        sendCodeButton?.text = translator.translateArgs("sg.ui.signin.sms.authentication.send")
        sendCodeButton?.setOnClickListener {
            // An empty field reaches submitMsisdn as "", which it turns into null.
            submitMsisdn(phoneNumberEditText?.text?.toString() ?: "")
        }
        // Alternate Login
        alternateLogin?.text = translator.translateArgs("sg.ui.freereg.login.bottom")
        alternateLogin?.setOnClickListener {
            // After reporting the click, SSO login starts only when the host is an
            // OroLoginActivity; otherwise only the click is reported.
            loginEvents().onAlternateLoginClicked()
            (requireActivity() as? OroLoginActivity)?.launchSsoLogin()
        }
        // Text Input Layout
        textInputLayout?.hint = translator.translateArgs("sg.ui.signin.sms.phone.question")
    }

    private fun fetchMsisdnToken() {
        lifecycleScope.launch {
            onVisibilityChanged(show = true)
            // A success with a missing token becomes "", which fails the nine-digit check and
            // leads to the hint path; both error cases are only logged, leaving the field visible
            // and the button text-driven.
            when (val result = viewModel.fetchMsisdnToken()) {
                is SuccessResult -> {
                    onPhoneNumberCollected(result.data.msisdnToken.orEmpty())
                }
                is NorvatorErrorResult -> {
                    Log.e(TAG, result.error.message)
                }
                is ErrorResult -> {
                    result.throwable.printStackTrace()
                }
            }
            onVisibilityChanged(show = false)
        }
    }

    private fun observeMsisdn() {
        val ssoTokens = viewModel.getSmsCodeEvents()
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Start collecting once the view lifecycle is resumed
            val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                ssoTokens.collect {
                    openSsoFragment(it)
                }
            }
            owner.withResumed {
                job.start()
            }
        }
    }

    private fun restoreState(savedData: Bundle?) {
        savedData?.let {
            // An empty bundle is skipped, so phoneNumber and hintShowed keep their current values.
            if (it.isEmpty.not()) {
                phoneNumber = it.getString("OroLoginActivity.extraPhoneNumber", "")
                hintShowed = it.getBoolean("OroLoginActivity.extraHintShowed")
            }
        }
    }

    private fun submitMsisdn(value: String?) {
        // Reports whether a non-empty value was submitted.
        loginEvents().onSendCodeClicked(value.isNullOrEmpty().not())
        val msisdn = if (value.isNullOrEmpty()) null else value
        lifecycleScope.launch {
            onVisibilityChanged(show = true)
            // Navigation does not happen here; it follows from the SMS code events collected in
            // observeMsisdn.
            viewModel.loginWithPhoneNumber(msisdn, isMsisdnAvailable)
            onVisibilityChanged(show = false)
        }
    }

    private fun onPhoneNumberCollected(msisdn: String) {
        // A valid token hides the input and marks the number available, so the button enables
        // without typing; any other value sets the prefix and may open the hint picker.
        if (msisdn.matches(msisdnRegex)) {
            phoneNumber = msisdn
            // Hide send sms view
            textInputLayout?.visibility = View.GONE
            // Skip phone number intent
            isMsisdnAvailable = true
            updateSendButton()
            return
        } else {
            // Refresh prefix
            phoneNumberEditText?.setPrefix(getString(R.string.phone_number_prefix))
            refreshPhoneNumberHint()
        }
        updateSendButton()
    }

    private fun refreshPhoneNumberHint() {
        // Skipped when Google Play is unavailable or the hint was already shown, leaving manual
        // entry.
        if (context?.isGooglePlayAvailable() == true && !hintShowed) {
            val request = GetPhoneNumberHintIntentRequest.builder().build()
            Identity.getSignInClient(requireActivity()).getPhoneNumberHintIntent(request)
                .addOnSuccessListener { result ->
                    hintShowed = true
                    try {
                        phoneNumberHintIntentResultLauncher.launch(
                            IntentSenderRequest.Builder(result.intentSender).build()
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                .addOnFailureListener { e ->
                    hintShowed = false
                    Log.w(TAG, e.message.toString())
                }
        }
    }

    private fun updateSendButton() {
        val msisdn = phoneNumberEditText?.text?.toString() ?: ""
        // For example, with no available number, eight typed characters give a disabled button at
        // alpha 0.5, and the ninth character enables it at full alpha.
        isSendCodeEnabled = isMsisdnAvailable || msisdn.length == PHONE_NUMBER_LENGTH
        sendCodeButton?.isEnabled = isSendCodeEnabled
        sendCodeButton?.alpha = if (isSendCodeEnabled) 1F else 0.5F
    }

    override fun onVisibilityChanged(show: Boolean) {
        // Each call either shows or hides the bar, with no counting, so overlapping operations
        // such as a token fetch and a submit can hide it early.
        progressBar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun popBackStackLater() {
        requireActivity().finishWithResultOk()
    }

    private fun openSsoFragment(ssoToken: String) {
        onVisibilityChanged(show = true)
        val fragment = SmsLoginCodeFragment()
        // The phone number is added only when it is non-empty, so the code fragment may receive
        // only the token.
        val args = fragment.arguments ?: Bundle()
        args.putString("OroLoginActivity.ssoToken", ssoToken)
        fragment.arguments = args

        if (phoneNumber.isNotEmpty()) {
            args.putString("OroLoginActivity.extraPhoneNumber", phoneNumber)
        }

        fragment.arguments = args

        val manager = parentFragmentManager
        val transaction = manager.beginTransaction()

        // The last two animations apply when the back stack is popped.
        transaction.setCustomAnimations(
            R.anim.fragment_enter, R.anim.fragment_exit,
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )

        transaction.replace(R.id.fragment_container_view, fragment)
        // Adding to the back stack lets back navigation return to this number screen.
        transaction.addToBackStack(null)

        // When the manager is already destroyed the commit is skipped and the spinner is still
        // hidden.
        if (manager.isDestroyed.not()) {
            transaction.commit()
        }
        onVisibilityChanged(show = false)
    }

    override fun getToolbarTitle() = translator.translateArgs("sg.ui.action.signin")

    override val screenName = "smsloginmsisdn_page"

    override fun getExtraLayoutId(): Int? {
        return R.layout.panel_login_sms
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (phoneNumber.isNotEmpty()) {
            // Mirrors restoreState: an empty number is not stored, so restoring falls back to "".
            outState.putString("OroLoginActivity.extraPhoneNumber", phoneNumber)
        }
        outState.putBoolean("OroLoginActivity.extraHintShowed", hintShowed)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        observeMsisdn()
        // Restoring before the fetch and setupViews ensures hintShowed gates the picker and the
        // edit text receives the saved number.
        restoreState(savedInstanceState)
        // Start loading msisdn or handling retrieved one
        fetchMsisdnToken()
        setupViews()
    }
}
