/*
 * Builds the guest welcome screen and wires it to LandingViewModel. On view creation it styles the
 * auth and demo buttons, restores the saved language and listens for a newly chosen one. It then
 * starts coroutines that collect the view model's banner, language, link-model and translation
 * flows, and most of them start only once the view lifecycle reaches resumed. bindSecondaryLink
 * and showAndClick decide which view is shown and which view receives the click. Choosing an
 * authentication function swaps in AuthFormFragment on the back stack, and a redirect URI passed
 * in the arguments goes to the view model after everything else is set up.
 */
package app.di.presenter

import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import accessibility.AccessibilityRole
import base.BaseActivity
import app.cache.DialogHelper
import app.cache.appViewModel
import app.deeplink.openSimpleSignup
import app.debug.DebugMenuDialog
import app.ui.support.loadImage
import app.login2.AuthFormFragment
import app.login4.BaseAuthFragment
import app.resources2.DimenIds
import app.res.colors.ColorRes2
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import app.ui.support.findViewAndSetRole
import app.ui.support.setTextOrHide
import ui.debounce.TouchLongPressDetector
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.min

class WelcomeFragment :
    BaseAuthFragment<LandingViewModel>(layoutResId = R.layout.fragment_auth_welcome) {

    public override val viewModel: LandingViewModel by appViewModel()

    /**
     * Runs each time a fragment instance is created, including recreation after a configuration
     * change, so "welcome_shown" is sent again each time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.sendEvent("welcome_shown")

        // Only a TvApiLoginActivity host has isLoginOnStart cleared; any other host activity
        // matches no branch and nothing happens.
        when (requireActivity()) {
            is TvApiLoginActivity -> (requireActivity() as TvApiLoginActivity).isLoginOnStart = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A blank stored code is skipped, so the view model keeps its current language.
        restoreLanguage()

        // A gesture on the background opens the debug menu through the text input dialog
        val longpress = TouchLongPressDetector {
            (activity as? BaseActivity)?.let { baseActivity ->
                DialogHelper.showTextInputDialog(baseActivity) {
                    DebugMenuDialog.createDebugDialog(baseActivity).show()
                }
            }
        }

        // Returning true marks every event as handled, so the root view's own touch handling never
        // runs and the detector receives the whole sequence from the first down event.
        view.setOnTouchListener { _, ev ->
            longpress.onTouch(ev)
            true
        }

        val authButton = view.findViewById<MaterialButton>(R.id.btn_auth)
        // The !! throws a NullPointerException if findViewAndSetRole returns null.
        val authTextView = view.findViewAndSetRole<TextView>(R.id.tv_auth, AccessibilityRole.BUTTON)!!
        val textLogInDemo = view.findViewAndSetRole<TextView>(R.id.tv_loginDemo, AccessibilityRole.BUTTON)!!
        val btnLogInDemo = view.findViewById<MaterialButton>(R.id.btn_loginDemo)
        val andView = view.findViewById<Space>(R.id.and_or)
        // From here on the demo entry point is whichever view this returns: the button when the
        // flavor is enabled, otherwise the text view.
        val logInDemoView = configureLogInDemo(btnLogInDemo, textLogInDemo, andView)

        authButton.apply {
            backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes2.buttonBackgroundBrandColor))
            setTextColor(ContextCompat.getColor(context, ColorRes2.buttonTextBrandColor))
        }

        // Registered with this fragment as the lifecycle owner; a result without
        // "result_chosen_lang" is ignored.
        parentFragmentManager.setFragmentResultListener("select_lang", this) { _, result ->
            val lang: String = result.getString("result_chosen_lang")
                ?: return@setFragmentResultListener
            viewModel.loadLanguage(lang)
        }

        findLanguageViews(view)
        adjustAuthButtonWidth(view, authButton)
        observeAuthButtonState(view, authButton, authTextView, logInDemoView)

        val logInContainer = view.findViewById<ViewGroup>(R.id.layout_panel_log_in_buttons)
        bindLandingModel(authButton, logInContainer, authTextView, logInDemoView)

        val logoView = view.findViewById<ImageView>(R.id.iv_logo)
        loadLogo(logoView)

        // The redirect is forwarded last, after the flows and buttons have been bound.
        arguments?.getString("ziggo_redirect_uri")?.let { uriString ->
            handleRedirect(Uri.parse(uriString))
        }
    }

    private fun restoreLanguage() {
        viewModel.sharedPrefs.languageCode.takeIf { it.isNotBlank() }?.let { viewModel.loadLanguage(it) }
    }

    /**
     * Chooses one of three sizing paths. In the enabled flavor only a minimum width is set. If
     * layout is finished, the width is measured directly. Otherwise sizing waits for a layout
     * listener.
     */
    internal fun adjustAuthButtonWidth(view: View, authButton: MaterialButton) {
        if (viewModel.isFlavorEnabled()) {
            authButton.minWidth = resources.getDimensionPixelSize(DimenIds.spec_min_w_m4)
        } else if (view.run { isLaidOut && !isLayoutRequested }) {
            // Example: a 900 px root and a 500 px spec_w_m2 give min(450, 500) = 450 px; a 1200 px
            // root gives 500 px.
            val newSize = min(view.width / 2, resources.getDimensionPixelSize(DimenIds.spec_w_m2))
            val layoutParams = authButton.layoutParams
            layoutParams.width = newSize
            // Assigning layoutParams back triggers a new layout pass; changing width on the object
            // alone would not.
            authButton.layoutParams = layoutParams
        } else {
            // Layout hasn't happened, we cannot use the current layout sizes
            view.addOnLayoutChangeListener(AuthButtonLayoutListener(authButton, this))
        }
    }

    private fun configureLogInDemo(btnLogInDemo: MaterialButton, textLogInDemo: TextView, andView: Space): View =
        if (viewModel.isFlavorEnabled()) {
            // The spacer is only visible when the text-style demo link sits beside the auth text.
            andView.visibility = View.GONE

            btnLogInDemo.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(btnLogInDemo.context, ColorRes2.buttonBackgroundBrandColor)
                )
            btnLogInDemo.setTextColor(ContextCompat.getColor(btnLogInDemo.context, ColorRes2.buttonTextBrandColor))
            btnLogInDemo
        } else {
            andView.visibility = View.VISIBLE
            textLogInDemo
        }

    internal fun showAuthenticationFragment(authenticationFunction: AuthenticationFunction) {
        val fragmentManager = parentFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Replacing in container_guest and adding to the back stack lets Back bring the welcome
        // screen back.
        transaction.replace(
            R.id.container_guest,
            AuthFormFragment(authenticationFunction)
        )
        transaction.addToBackStack(null)
        // Skips the commit on a destroyed manager, where commit would throw IllegalStateException.
        if (!fragmentManager.isDestroyed) {
            transaction.commit()
        }
    }

    private fun handleRedirect(redirectedUri: Uri?) {
        if (redirectedUri != null) viewModel.handleRedirect(redirectedUri)
    }

    private fun loadLogo(logoView: ImageView) {
        val logoModel = viewModel.banner
        val lifecycleOwner = viewLifecycleOwner

        // The inner LAZY job is a child of the view lifecycle scope, so it is cancelled when the
        // view is destroyed. withResumed suspends until the view lifecycle is resumed and then
        // starts it. Once started, collection continues through later pauses.
        lifecycleOwner.lifecycleScope.launch {
            // Collecting starts only once the view lifecycle is resumed
            val coroutine: Job = launch(start = CoroutineStart.LAZY) {
                logoModel.collect {
                    logoView.loadImage(it)
                }
            }

            lifecycleOwner.lifecycle.withResumed {
                coroutine.start()
            }
        }
    }

    private fun loadLanguageSelector(languageLayout: LinearLayout?, flag: ImageView, country: TextView) {
        val languagesModel = viewModel.languagesModel
        val lifecycleOwner = viewLifecycleOwner

        lifecycleOwner.lifecycleScope.launch {
            val coroutine: Job = launch(start = CoroutineStart.LAZY) {
                languagesModel.collect { languages ->
                    languageLayout?.isVisible = (languages.availableLanguages.size > 1)
                    country.setTextOrHide(languages.chosenLanguage)
                    flag.loadImage(languages.chosenLanguageCountryFlagUrl)

                    // The listener is replaced on each emission so the dialog always receives the
                    // latest language list.
                    languageLayout?.setOnClickListener(LanguageDialogClickListener(languages, this@WelcomeFragment))
                }
            }

            lifecycleOwner.lifecycle.withResumed {
                coroutine.start()
            }
        }
    }

    private fun bindLandingModel(
        authButton: MaterialButton,
        logInContainer: ViewGroup,
        authTextView: TextView,
        logInDemoView: View,
    ) {
        val availableLinksFlow = viewModel.model
        val lifecycleOwner = viewLifecycleOwner

        lifecycleOwner.lifecycleScope.launch {
            startWhenResumedAuth(
                owner = lifecycleOwner,
                flow = availableLinksFlow,
                fragment = this@WelcomeFragment,
                continueButton = authButton,
                buttonPanel = logInContainer,
                signupButton = authTextView,
                demoButton = logInDemoView,
            )
        }
    }

    private fun observeAuthButtonState(
        view: View,
        authButton: MaterialButton,
        authTextView: TextView,
        logInDemoView: View,
    ) {
        // View-state binding starts right away, while the translation collection below waits for
        // resume.
        bindViewStates(view, authButton, authTextView, logInDemoView)

        val translationsFlow = viewModel.newTranslationsEvent
        val lifecycleOwner = viewLifecycleOwner

        lifecycleOwner.lifecycleScope.launch {
            // Each new set of translations binds the button texts again, once the view is resumed.
            val job = launch(start = CoroutineStart.LAZY) {
                collectStrings(translationsFlow, this@WelcomeFragment, view, authButton, authTextView, logInDemoView)
            }
            lifecycleOwner.withResumed { job.start() }
        }
    }

    internal fun bindViewStates(
        view: View,
        authButton: MaterialButton,
        authTextView: TextView,
        logInDemoView: View,
    ) {
        // Runs in the fragment's own scope, not the view lifecycle's
        lifecycleScope.launch {
            // This coroutine is not cancelled when the view is destroyed; it runs until the
            // fragment itself is destroyed.
            viewStatesCoroutine(view, this@WelcomeFragment, authTextView, logInDemoView, authButton)
        }
    }

    internal fun showAndClick(viewToShow: View?, viewToClick: View?, onClick: View.OnClickListener) {
        // Either view may be null; each action is skipped on its own.
        viewToShow?.isVisible = true
        viewToClick?.setOnClickListener(onClick)
    }

    private fun findLanguageViews(view: View) {
        val languageFlagView = view.findViewById<ImageView>(R.id.languageFlagView)
        val languageView = view.findViewById<TextView>(R.id.languageView)
        val languageLayout = view.findViewAndSetRole<LinearLayout>(R.id.changeLanguageLayout, AccessibilityRole.BUTTON)

        loadLanguageSelector(languageLayout, languageFlagView, languageView)
    }

    internal fun bindSecondaryLink(
        hasSignupOrRegisterAuthentication: Boolean,
        authButton: MaterialButton,
        logInContainer: ViewGroup,
        authTextView: TextView,
        onClick: () -> Unit,
    ) {
        // Example: true shows the button panel and puts the click on the auth text; false shows
        // the auth button and puts the click on that same button.
        val viewToShow = if (!hasSignupOrRegisterAuthentication) authButton else logInContainer
        val viewToClick = if (hasSignupOrRegisterAuthentication) authTextView else authButton

        showAndClick(viewToShow, viewToClick) {
            // The analytics event is sent before the caller's action runs.
            viewModel.sendEvent("welcome_login")
            onClick()
        }
    }

    /** Opens the simple sign-up page that the provision names. */
    internal fun onContinue() {
        // Fetches the provision first in the fragment scope, then hands it to openSimpleSignup; if
        // the fragment is destroyed while waiting, the coroutine is cancelled.
        lifecycleScope.launch { requireContext().openSimpleSignup(viewModel.fetchProvision()) }
    }
}
