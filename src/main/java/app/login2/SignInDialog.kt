/*
 * Shows a bottom sheet that asks the user to sign in or register, and reports which action was
 * chosen. The model and cancel-button flag travel in the fragment arguments. onViewCreated asks
 * SignInViewModel for a primary and optional secondary button, then either renders them or, when
 * no secondary exists, reports the primary action at once without showing anything. Every reported
 * outcome goes through reportResult, which posts a fragment result, forwards the action to the
 * view model for tracking and dismisses. translator is injected in onViewCreated and must be set
 * before renderDialog or setupButton run.
 */
package app.login2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.cache.DefaultViewModelFactoryProvider
import app.di2.Translator
import app.di3.R
import app.norvator.tv.norvator.ExApplication
import app.ui.support.expandBottomSheet
import app.ui.support.limitWidth
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import java.io.Serializable

class SignInDialog() : BottomSheetDialogFragment() {

    /**
     * Values go into arguments rather than fields so they survive recreation, when the framework
     * rebuilds the fragment through the no-argument constructor.
     */
    constructor(
        model: DialogModel,
        showCancelButton: Boolean = false
    ) : this() {
        arguments = bundleOf(
            KEY_MODEL to model,
            KEY_CANCEL to showCancelButton,
        )
    }

    private val viewModel by viewModels<SignInViewModel>(factoryProducer = { DefaultViewModelFactoryProvider() })

    /**
     * Back press or an outside tap counts as a CANCEL result, so callers always get an answer.
     */
    override fun onCancel(dialog: DialogInterface) {
        reportResult(LogAction.CANCEL)
    }

    override fun getTheme(): Int {
        return R.style.SignInBottomSheetDialog
    }

    lateinit var translator: Translator

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_sign_in, container)
    }

    override fun onStart() {
        super.onStart()
        expandBottomSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ExApplication.component.inject(this)
        // A missing or wrong-typed model ends the dialog with CANCEL instead of rendering.
        val model: DialogModel = requireArguments().get(KEY_MODEL) as? DialogModel ?: run { reportResult(
            LogAction.CANCEL); return }
        // Absent flag defaults to true here, although the secondary constructor defaults it to
        // false.
        val showCancelButton = requireArguments().get(KEY_CANCEL) as? Boolean ?: true
        // resolveButtonsModel suspends, so it runs in a coroutine tied to the fragment lifecycle.
        lifecycleScope.launch {
            val buttons = viewModel.resolveButtonsModel()
            val primary = buttons.primary
            val secondary: ButtonsModel.Button2? = (buttons.secondary)
            // Example: with a non-TVAPI authentication API the view model returns no secondary
            // button, so SIGN_IN_ORO or SIGN_IN_TVAPI is reported and the dialog closes unseen.
            if (checkSecondaryButton(primary, secondary)) {
                renderDialog(
                    view,
                    model,
                    showCancelButton,
                    primary,
                    secondary,
                )
            }
        }
    }

    private fun renderDialog(
        view: View,
        model: DialogModel,
        showCancelButton: Boolean,
        primary: ButtonsModel.Button2,
        secondary: ButtonsModel.Button2?
    ) {
        // Closes without calling reportResult, so this path posts no result of its own.
        view.findViewById<View>(R.id.close_button).setOnClickListener { dismiss() }

        view.findViewById<TextView>(R.id.title).text =
            translator.translateArgs(model.titleLabel)

        view.findViewById<TextView>(R.id.subtitle).text =
            translator.translateArgs(model.subtitleLabel)

        val pinButton = view.findViewById<MaterialButton>(R.id.primary_button)

        val rightButton = view.findViewById<MaterialButton>(R.id.secondary_button)
        val leftButton = view.findViewById<MaterialButton>(R.id.cancel_button)

        // Sign-in prompts use the resolved buttons, while the register prompt ignores them and
        // shows a fixed submit button.
        when (model) {
            is DialogModel.SignInPrompt,
            is DialogModel.SignInRequiredPrompt -> {
                setupButton(pinButton, primary.label, primary.logAction)
                secondary?.let {
                    setupButton(
                        rightButton,
                        secondary.label,
                        secondary.logAction
                    )
                }
            }

            is DialogModel.SsoRegisterPrompt -> {
                setupButton(pinButton, "sg.ui.action.submit", LogAction.SUBMIT)
            }
        }
        if (showCancelButton) {
            setupButton(leftButton, "sg.ui.action.cancel", LogAction.CANCEL)
        }
        limitWidth()
    }

    /**
     * Listeners must use the "logAction" request key and read the "logActionResponse" entry; the
     * result is set before dismissal.
     */
    private fun reportResult(logAction: LogAction) {
        setFragmentResult("logAction", bundleOf("logActionResponse" to logAction))
        viewModel.trackAction(logAction)
        dismiss()
    }

    /**
     * Returns true only when a secondary button exists; otherwise it reports the primary action as
     * a side effect.
     */
    private fun checkSecondaryButton(primary: ButtonsModel.Button2, secondary: ButtonsModel.Button2?): Boolean {
        return if (secondary != null) {
            true
        } else {
            reportResult(primary.logAction)
            false
        }
    }

    /**
     * Buttons are made visible only here, so buttons never set up keep the visibility the layout
     * gives them.
     */
    private fun setupButton(button: MaterialButton, label: String, logAction: LogAction) {
        button.visibility = View.VISIBLE
        button.text = translator.translateArgs(label)
        button.setOnClickListener {
            reportResult(logAction)
        }
    }

    /**
     * primary is always present; secondary is null when only one choice applies.
     */
    data class ButtonsModel (val primary: Button2, val secondary: Button2?) {

        class Button2(
            val label: String,
            val logAction: LogAction,
        )
    }

    /**
     * Serializable so an instance can be stored in the arguments bundle; the two sign-in objects
     * share labels and differ only by type.
     */
    sealed class DialogModel(
        val titleLabel: String,
        val subtitleLabel: String,
    ) : Serializable {


        object SignInPrompt : DialogModel(
            titleLabel = "sg.ui.signin.title",
            subtitleLabel = "sg.ui.signin.required",
        )

        object SignInRequiredPrompt : DialogModel(
            titleLabel = "sg.ui.signin.title",
            subtitleLabel = "sg.ui.signin.required",
        )

        object SsoRegisterPrompt : DialogModel(
            titleLabel = "sg.ui.sso.link.register",
            subtitleLabel = "sg.ui.message.confirm.register_without_smartcard",
        )
    }

    /**
     * Only the sign-in, register and signup values produce analytics events in
     * SignInViewModel.trackAction.
     */
    enum class LogAction {
        SIGN_IN_TVAPI,
        SIGN_IN_ORO,
        REGISTER,
        SIGNUP,
        SUBMIT,
        CANCEL,
    }

    companion object {

        private const val KEY_MODEL = "key_model"

        private const val KEY_CANCEL = "key_cancel"
    }
}
