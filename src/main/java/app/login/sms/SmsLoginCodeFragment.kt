/*
 * Drives the SMS code entry screen of the login flow. On view creation it binds the views, reads
 * the phone data and any typed code from the fragment arguments, then wires listeners, so each
 * step relies on the previous one. Every keystroke updates smsCode, and the authenticate button is
 * enabled only for a non-blank six-character code. Authenticate passes the encrypted number and
 * code to the view model shared with the activity, while resend asks it to send a new code and
 * shows the progress bar until that suspend call returns.
 */
package app.login.sms

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.R
import app.cache.DefaultViewModelFactoryProvider
import app.cache.ViewModelStoreSupplier
import app.ui.callback.OverlayVisibilityListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.launch
import app.di.providers.OroLoginViewModel
import app.tracking.AnalyticsScreen
import ui.ComponentFragment

class SmsLoginCodeFragment : ComponentFragment(), AnalyticsScreen, OverlayVisibilityListener {

    companion object {

        private const val TAG = "SmsLoginCodeFragment"

        /**
         * The authenticate button is enabled only when the typed code has exactly this many
         * characters.
         */
        private const val SMS_CODE_LENGTH = 6

    }

    // shared with the hosting activity
    private val viewModel by createViewModelLazy(
        OroLoginViewModel::class,
        ViewModelStoreSupplier { requireActivity() },
        factoryProducer = DefaultViewModelFactoryProvider
    )

    /**
     * Filled from the "ssoToken" argument key; verification is skipped while it is null.
     */
    private var encryptedMsisdn: String? = null

    private var rawMsisdn: String? = null

    /**
     * Kept in sync with the edit text by the TextWatcher and read by updateAuthenticateButton and
     * onAuthenticateClick.
     */
    private var smsCode = ""

    private var smsCodeEditText: TextInputEditText? = null

    /**
     * Starts empty but becomes null when restoreState finds no phone number key, so readers must
     * handle both null and blank.
     */
    private var phoneNumber: String? = ""

    private var phoneNumberTextView: TextView? = null

    private var authenticateButton: MaterialButton? = null

    private var resend: TextView? = null

    private var hint: TextView? = null

    private var progressBar: ContentLoadingProgressBar? = null

    /**
     * Receives the fragment arguments. A null bundle returns before the labels below are
     * translated, so the resend, authenticate and hint texts keep their layout values in that
     * case.
     */
    private fun restoreState(savedData: Bundle?) {
        if (savedData == null) {
            return
        }

        encryptedMsisdn = savedData.getString("OroLoginActivity.ssoToken")
        rawMsisdn = savedData.getString("OroLoginActivity.extraRawMsisdn")
        phoneNumber = savedData.getString("OroLoginActivity.extraPhoneNumber")
        // With a default supplied, a missing key yields "" rather than null, so smsCode stays
        // non-null.
        smsCode = savedData.getString("OroLoginActivity.typedCode", "")

        // These views must already be bound, which is why onViewCreated calls bindViews first.
        resend?.text = translator.translateArgs("sg.ui.action.sms.resend")
        authenticateButton?.text = translator.translateArgs("sg.ui.signin.sms.authenticate.button")
        hint?.text = translator.translateArgs("sg.ui.signin.sms.enter.pin.label")
    }

    private fun bindViews(view: View) {
        progressBar = view.findViewById(R.id.loadingProgressBar)
        resend = view.findViewById(R.id.resendButton)
        authenticateButton = view.findViewById(R.id.continueButton)
        hint = view.findViewById(R.id.smsCodeHint)
        phoneNumberTextView = view.findViewById(R.id.phoneNumberText)

        smsCodeEditText = view.findViewById(R.id.smsCodeEditText)
    }

    private fun setupViews() {
        // Sets the initial button state from whatever smsCode restoreState left, before the user
        // types anything.
        updateAuthenticateButton()

        authenticateButton?.setOnClickListener { onAuthenticateClick(it) }
        resend?.setOnClickListener { onResendClick(it) }

        // A null or blank number is replaced by the phone_number_null string and then appended to
        // the phone_number label.
        val phoneNumber = phoneNumber.takeUnless { it.isNullOrBlank() } ?: getString(R.string.phone_number_null)
        phoneNumberTextView?.text = getString(R.string.phone_number) + phoneNumber

        smsCodeEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                smsCode = s.toString()
                updateAuthenticateButton()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
        })
    }

    private fun resendCode() {
        // A blank number becomes null before it is handed to sendSmsCode.
        val phoneNumber = phoneNumber?.takeUnless { it.isNullOrBlank() }
        defaultSettings.otpResend()
        // The progress bar is shown for exactly the duration of the suspend call; lifecycleScope
        // cancels the coroutine when the fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            onVisibilityChanged(true)
            viewModel.sendSmsCode(phoneNumber)
            onVisibilityChanged(false)
        }
    }

    private fun onAuthenticateClick(view: View) {
        val code = smsCode

        // The button is normally disabled for a blank code, so this only guards and logs.
        if (code.isNullOrBlank()) {
            Log.d(TAG, "tried to Authenticate with empty code")
            return
        }

        defaultSettings.otpApply()
        val loginViewModel = viewModel
        // With no encrypted number nothing is sent and no feedback is given.
        encryptedMsisdn?.let {
            loginViewModel.verifySmsCode(it, code)
        }
    }

    private fun onResendClick(view: View) {
        resendCode()
    }

    private fun updateAuthenticateButton() {
        // For example "12345" (length 5) and six spaces (blank) both disable the button at half
        // opacity, while "123456" enables it at full opacity.
        val shouldEnable = !smsCode.isBlank() && smsCode.length == SMS_CODE_LENGTH
        authenticateButton?.let {
            it.isEnabled = shouldEnable
            it.alpha = if (shouldEnable) 1f else 0.5f
        }
    }

    override val screenName = "smslogincode_page"

    override fun onVisibilityChanged(show: Boolean) {
        progressBar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun getToolbarTitle() = translator.translateArgs("sg.ui.signin.title")

    override fun getExtraLayoutId() = R.layout.fragment_sms_login_code

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes only non-empty values, under the same keys restoreState reads.
        if (!TextUtils.isEmpty(phoneNumber)) {
            outState.putString("OroLoginActivity.extraPhoneNumber", phoneNumber)
        }
        if (!TextUtils.isEmpty(rawMsisdn)) {
            outState.putString("OroLoginActivity.extraRawMsisdn", rawMsisdn)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: restoreState sets text on bound views, and setupViews reads the restored
        // phone number and code.
        bindViews(view)
        restoreState(arguments)
        setupViews()
    }

}
