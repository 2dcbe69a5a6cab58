package app.tvlogin

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal class TvApiLoginFormFragment : UserInteractionsFragment<TvApiLoginViewModel>() {
    private fun getProceedButton() = onView<MaterialButton>(R.id.btn_tvapi_login_proceed)

    override val viewModel by activityViewModel<TvApiLoginViewModel>()

    override fun onFragmentAttached(view: View) {
        onView<TextInputEditText>(R.id.et_tvapi_login_password)?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done is always consumed by returning true, but it only clicks Proceed when the
                // view model currently allows it, so a disabled form ignores the keyboard action.
                if (viewModel.isProceedEnabled.value) {
                    getProceedButton()?.performClick()
                }
                true
            } else {
                false
            }
        }
    }

    fun subscribeToFieldErrors(owner: LifecycleOwner, fieldErrors: Flow<Map<TextInputEditText, String>>) {
        owner.lifecycleScope.launch {
            // The collection only starts once the owner has reached the resumed state
            val job = launch(start = CoroutineStart.LAZY) {
                fieldErrors.collect { map ->
                    validateFieldsBridge(map)
                }
            }
            // withResumed runs at once if the owner is already resumed; otherwise it waits. The
            // lazy job belongs to lifecycleScope, so it is cancelled when the owner is destroyed.
            owner.withResumed { job.start() }
        }
    }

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

    private suspend fun validateFieldsBridge(map: Map<TextInputEditText, String>) =
        viewModel.validateFields(map) {
            // Before the view model's own handling, Proceed is disabled and the error state is
            // cleared on the layout of every field in the map.
            getProceedButton()?.isEnabled = false
            map.forEach { (editText, _) ->
                val layout = onView<TextInputLayout>(
                    when (editText.id) {
                        R.id.et_tvapi_login_password -> R.id.et_layout_tvapi_login_password
                        R.id.et_tvapi_login_email -> R.id.et_layout_tvapi_login_email
                        else -> 0
                    }
                )
                layout?.isErrorEnabled = false
            }
            false
        }

    protected override val layoutId = R.layout.fragment_tvapi_login_form
}
