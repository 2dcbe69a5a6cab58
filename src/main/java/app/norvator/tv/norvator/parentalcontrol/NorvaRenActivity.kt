/*
 * Runs a parental-control PIN screen that either verifies the current PIN or walks through
 * changing it, then returns the outcome to the caller through setResult. onCreate reads the
 * requested action from the intent and may finish at once through verifyPinOnStart. It then binds
 * the views, wires the view-model observers and the input listeners, and routes the action into a
 * view-model state. Two view-model streams drive the screen: timeStateFlow switches between a
 * blocked mode (positive value: input disabled, block message shown) and normal entry, and
 * currentState picks the prompt text and finishes the activity on a success state.
 */
package app.norvator.tv.norvator.parentalcontrol

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.member.icons.ViewModelClearingActivity
import app.cache.observeLiveData
import app.cache.DefaultViewModelFactoryProvider
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import app.deeplink.getCurrentPageId
import app.parentalcontrol.NorvaRenViewModel
import app.norvaren.PinAction
import app.norvaren.PinResult
import app.norvaren.PinState
import res.R
import app.tracking.AnalyticsScreen
import app.ui.support.setOnApplyInsetsPadding
import app.util2.AppUtils

/**
 * The view fields stay null until bindViews runs in onCreate, which is why every access to them
 * uses a safe call.
 */
class NorvaRenActivity : ViewModelClearingActivity(),AnalyticsScreen{
    private var pinEditText: EditText? = null
    private var errorTextView: TextView? = null
    private var messageTextView: TextView? = null
    private var header: TextView? = null
    private var progressBar: ContentLoadingProgressBar? = null
    private var relativeLayout: RelativeLayout? = null
    /**
     * The view model is created lazily through the factory provider. It owns the shared state read
     * here: currentState, timeStateFlow, loading, errorMessage and appMessageEvent.
     */
    private val viewModel : NorvaRenViewModel by viewModels { DefaultViewModelFactoryProvider() }

    private fun setupTexts() {
        pinEditText?.hint = translator.translate("PIN")
        header?.text = translator.translate("sg.ui.account.parentalcontrol")
    }

    private fun setProgressVisible(shouldShow: Boolean) {
        progressBar?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * Used while attempts are blocked, so the field neither takes focus nor keeps the keyboard
     * open during the countdown.
     */
    private fun disablePinInput() {
        pinEditText?.isEnabled = false
        pinEditText?.let { AppUtils.hideKeyboard(it) }
    }

    /**
     * The field must be re-enabled first, because disablePinInput leaves it disabled and a
     * disabled view cannot hold focus for the keyboard.
     */
    private fun focusPinAndShowKeyboard() {
        pinEditText?.apply {
            isEnabled = true
            requestFocus()
        }
        val inputService = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputService.showSoftInput(pinEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Despite the parameter name, this receives the raw timeStateFlow value, which is passed as
     * the argument of the translated block message.
     */
    private fun showBlockedAttempts(formattedTime: Int) {
        messageTextView?.text =
            translator.translate("sg.ui.parental.attempts.block", formattedTime)
    }

    /**
     * Called for each positive blocking value. It locks the input, then asks the view model to run
     * the countdown.
     */
    private fun submitPinAttempt() {
        disablePinInput()
        viewModel.startCountdown()
    }

    /**
     * A running block overrides the requested action. For example, a value of 30 with CHANGE sets
     * PIN_ERROR instead of CHANGE, and any action other than CHANGE or VERIFY leaves the state
     * untouched.
     */
    private fun routeByAction(action: PinAction) {
        val blockingTime = viewModel.timeStateFlow.value
        if (blockingTime > 0) {
            requestPinError()
        } else if (action == PinAction.CHANGE) {
            requestChangePin()
        } else if (action == PinAction.VERIFY) {
            requestVerifyPin()
        }
    }

    private fun updateMessageForState(state: PinState) {
        // PIN_ERROR keeps whatever message is already shown, such as the block message, while
        // other unlisted states clear it to an empty string.
        if (state != PinState.PIN_ERROR) {
            messageTextView?.text = when (state) {
                PinState.CHANGE -> translator.translate("sg.ui.parentalcontrol.pin.current")
                PinState.NEW -> translator.translate("sg.ui.parentalcontrol.pin.new")
                PinState.CONFIRM -> translator.translate("sg.ui.parentalcontrol.pin.new.confirm")
                PinState.VERIFY -> translator.translate("sg.ui.parentalcontrol.pin.current")
                else -> ""
            }
        }
    }

    private fun handleSuccessState(state: PinState) {
        // Only these two states end the screen. Every other state keeps it open.
        if (state == PinState.VERIFY_SUCCESSFUL) {
            finishWithResult(PinResult.SUCCESSFUL_VERIFICATION)
        } else if (state == PinState.CHANGE_SUCCESSFUL) {
            finishWithResult(PinResult.SUCCESSFUL_CHANGE)
        }
    }

    override val screenName: String
        get() = "norvaren_page"

    override fun lockOrientationIfNeeded() {
        // When extras exist but hold no "orientation", neither an orientation is set nor the
        // default lock applied. The value is cast to Number, so any numeric type works, but a
        // non-number throws.
        val extras = intent.extras
        if (extras != null) {
            if (extras.get("orientation") != null) {
                requestedOrientation = (extras.get("orientation") as Number).toInt()
            }
        } else {
            super.lockOrientationIfNeeded()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parental_pin)
        // Bundle.getBoolean returns false for a missing key. This means updateGracePeriod falls
        // back to true only when the intent has no extras at all.
        val action = intent.extras?.getSerializable("state") as? PinAction ?: PinAction.VERIFY
        val withoutAnyConditions = intent.extras?.getBoolean("withoutAnyConditions") ?: false
        val updateGracePeriod = intent.extras?.getBoolean("updateGracePeriod") ?: true

        // verifyPinOnStart only launches a coroutine, so the rest of onCreate still runs even if
        // that coroutine later finishes the activity.
        if (withoutAnyConditions.not())
            verifyPinOnStart(action)

        bindViews()
        observeViewModel()
        setupInputAndInsets(updateGracePeriod)

        // Without PIN permission the views and observers are still set up, but no state is set and
        // no countdown is refreshed.
        if (viewModel.hasPinPermission(this).not()) return

        resetAndRoute(action)
    }

    private fun observeViewModel() = with (viewModel){
        // Every error message makes the error view visible, even if a state change hid it earlier.
        this@NorvaRenActivity.observeLiveData(errorMessage) {
            errorTextView?.text = it
            errorTextView?.visibility = View.VISIBLE
        }

        lifecycleScope.launch {
            // Collection starts once the activity has been resumed and keeps running afterwards
            val job = launch(start = CoroutineStart.LAZY) {
                timeStateFlow.collect { blockingTime ->
                    if (blockingTime <= 0) {
                        pinEditText?.requestFocus()
                        focusPinAndShowKeyboard()
                    } else {
                        submitPinAttempt()
                    }
                }
            }
            // withResumed waits until the activity is resumed before starting the lazy job, so the
            // first focus and keyboard request never happens while the window is not in front.
            this@NorvaRenActivity.withResumed { job.start() }
        }

        lifecycleScope.launch {
            // This collector starts immediately and shows the blocked message for a positive
            // time, otherwise the prompt for the current state.
            timeStateFlow.collect { blockingTime ->
                if (blockingTime > 0) {
                    showBlockedAttempts(blockingTime)
                } else {
                    currentState.value?.let { updateMessageForState(it) }
                }
            }
        }

        // A non-error state hides the error view before updating the prompt. A success state then
        // finishes the activity through handleSuccessState.
        this@NorvaRenActivity.observeLiveData(currentState) { state ->
            if (state != PinState.PIN_ERROR) {
                errorTextView?.visibility = View.GONE
                updateMessageForState(state)
                handleSuccessState(state)
            } else {
                errorTextView?.visibility = View.VISIBLE
            }
        }

        this@NorvaRenActivity.observeLiveData(this.loading) { show ->
            setProgressVisible(show)
        }

        // Page-error events are forwarded to the local store with the current page id, starting
        // only once the activity has been resumed.
        lifecycleScope.launch {
            val job = launch(start = CoroutineStart.LAZY) {
                viewModel.appMessageEvent.collect { event ->
                    viewModel.getLocalStore().eventPageError(
                        this@NorvaRenActivity.getCurrentPageId(),
                        event.statusCode,
                        event.label,
                    )
                }
            }
            this@NorvaRenActivity.withResumed { job.start() }
        }
    }

    private fun resetAndRoute(action: PinAction) {
        // The countdown is refreshed before routeByAction, which reads timeStateFlow.value to
        // decide between PIN_ERROR and the requested state.
        viewModel.refreshCountdown()
        routeByAction(action)
    }

    private fun setupInputAndInsets(updateGracePeriod: Boolean) {
        setupInputListeners(updateGracePeriod)
        relativeLayout?.setOnApplyInsetsPadding(addTop = true, addBottom = true)
    }

    private fun onEditorAction(
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // A null key event is not consumed. Only IME_NULL or DONE actions are handled, and the
        // submit happens on ACTION_DOWN alone, while the matching ACTION_UP is still consumed by
        // returning true.
        event ?: return false
        if (viewModel.isTooMany) return false
        if (actionId != EditorInfo.IME_NULL && actionId != EditorInfo.IME_ACTION_DONE) return false

        if (event.action == KeyEvent.ACTION_DOWN) {
            val text = getPinText()
            // This path uses the default updateGracePeriod of true, unlike the text watcher, which
            // passes the value from the intent.
            submitPin(text)
        }
        return true
    }

    private fun setupInputListeners(updateGracePeriod: Boolean) {
        pinEditText?.setOnEditorActionListener { view, actionId, event ->
            onEditorAction(view, actionId, event)
        }

        pinEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val text = s.toString()
                // Reaching four characters submits automatically. Clearing the field in submitPin
                // re-enters this callback with empty text, which takes the else branch and hides
                // the error view.
                if (text.length >= 4) {
                    submitPin(text, updateGracePeriod)
                } else {
                    errorTextView?.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    private fun getPinText(): String {
        return pinEditText?.text.toString()
    }

    private fun requestVerifyPin() {
        viewModel.setState(PinState.VERIFY)
    }

    private fun requestChangePin() {
        viewModel.setState((PinState.CHANGE))
    }

    private fun requestPinError() {
        viewModel.setState(PinState.PIN_ERROR)
    }

    private fun verifyPinOnStart(action: PinAction) {
        lifecycleScope.launch {
            // The grace-period shortcut applies only to VERIFY. A disabled parental control
            // finishes with SUCCESSFUL_VERIFICATION for either action.
            if (action == PinAction.VERIFY && viewModel.isGracePeriodValid) {
                finishWithResult(PinResult.SUCCESSFUL_VERIFICATION)
                return@launch
            }

            if (viewModel.isParentalControlEnabled().not()) {
                // Finish when parental control is disabled
                finishWithResult(PinResult.SUCCESSFUL_VERIFICATION)
            }
        }
    }

    private fun finishWithResult(result: PinResult) {
        val returnIntent = Intent()
        returnIntent.putExtra("action", result)
        // The result code is always RESULT_OK, and the actual outcome travels in the "action"
        // extra.
        setResult(RESULT_OK, returnIntent)

        finish()
    }

    private fun bindViews() {
        pinEditText = findViewById(R.id.pinEditText)
        errorTextView = findViewById(R.id.errorTxt)
        messageTextView = findViewById(R.id.message_txt)
        header = findViewById(R.id.pin_header)
        progressBar = findViewById(R.id.progressBar)
        relativeLayout = findViewById(R.id.main_layout)
        // Texts are set only after the fields are assigned, because setupTexts writes through the
        // same nullable references.
        setupTexts()
    }

    private fun submitPin(pin: String, updateGracePeriod: Boolean = true) {
        pin.apply {
            // Input rejected by isPinValid is left in the field and not sent. Accepted input is
            // submitted and the field is then cleared.
            if (!viewModel.isPinValid(pin)) return

            viewModel.submitPin(pin, updateGracePeriod)
            pinEditText?.setText(Editable.Factory.getInstance().newEditable(""))
        }
    }
}
