/*
 * Renders one step of a server-driven authentication form (login, recovery or registration) and
 * wires up the surrounding screen chrome. Once the view exists, it injects dependencies, sets up a
 * toolbar whose background fades in as the form scrolls, and keeps the form card vertically
 * centred. It then starts lazily launched collectors on view-model flows for the banner, the form
 * response, the dialog trigger and the web links; each collector begins only once the view
 * lifecycle is resumed. Each rendered form step passes through prepareRender, which derives
 * analytics event names from the function and the inputs.
 */
package app.login2

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.View.OnAttachStateChangeListener
import android.view.View.OnLayoutChangeListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import viewmodel.FragmentViewModelFactory
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.config2.FeatureConfig
import app.deeplink.getColorFromAttr
import app.deeplink.openWebPage
import app.glide.loadImage
import app.login4.isLoginPage
import app.login4.isRegisterFinalisationPage
import app.login4.isRegisterFirstPage
import app.login4.passwordFieldCount
import app.res.colors.ColorRes2
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi_login.response.FormInput
import app.norvator.tv.norvator.model.tvapi_login.response.RenderType
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import app.tracking.baseEventName
import app.tracking.hasSentEvent
import app.tracking.markEventSent
import app.tvlogin.TvApiLoginFormFragment
import app.ui.support.setCloseOrBackDescription
import app.ui.support.setMargins
import app.ui.support.setTextOrHide
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import tv.norvator.norvator_components.FontImageView

class AuthFormFragment : TvApiLoginFormFragment {

    lateinit var viewModelFactory: LoginViewModelFactory
        @Inject set

    lateinit var flavorConstants: FeatureConfig
        @Inject set

    /**
     * The factory delegate reads viewModelFactory on first access, so injection must happen before
     * anything touches viewModel.
     */
    override val viewModel: LoginViewModel by viewModels { FragmentViewModelFactory(viewModelFactory, this, arguments) }

    private lateinit var back: FontImageView
    private lateinit var banner: ImageView
    private lateinit var logo: AppCompatImageView
    private lateinit var scrollView: NestedScrollView
    private lateinit var toolbar: View

    /**
     * The no-argument constructor is the one the framework uses to recreate the fragment, so that
     * path passes a null event prefix and relies on the saved arguments for the function.
     */
    constructor() : super(
        layoutResId = R.layout.loginfr_auth_form,
        eventPrefix = null
    )

    /**
     * Stores the function in the arguments under "key_function", merging into any existing bundle,
     * so it survives recreation through the no-argument constructor.
     */
    constructor(function: AuthenticationFunction) : super(
        layoutResId = R.layout.loginfr_auth_form,
        eventPrefix = function.baseEventName()
    ) {
        val bundle = arguments ?: Bundle()
        bundle.putSerializable("key_function", function)
        arguments = bundle
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection runs before super.onViewCreated and before any use of viewModel, because the
        // viewModels delegate needs viewModelFactory.
        ExApplication.component.inject(this)
        super.onViewCreated(view, savedInstanceState)

        banner = view.findViewById(R.id.norvatorForm_ivBanner)
        toolbar = view.findViewById(R.id.norvatorForm_toolbar)
        logo = view.findViewById(R.id.norvatorForm_logo)
        scrollView = view.findViewById(R.id.norvatorForm_svForm)
        back = view.findViewById<FontImageView>(R.id.norvatorForm_btnBack).also {
            it.setCloseOrBackDescription(viewModel)
        }

        // Sets the toolbar's top padding to the status bar inset and consumes the insets, so the
        // toolbar's children receive none.
        toolbar.setOnApplyWindowInsetsListener { v, insets ->
            // Ensure the toolbar background covers the status bar and is below the cutout
            val topInset = insets.systemWindowInsetTop
            v.setPadding(v.paddingLeft, topInset, v.paddingRight, v.paddingBottom)
            // Consume to ensure children don't respond
            insets.consumeSystemWindowInsets()
        }

        view.findViewById<ImageView>(R.id.norvatorForm_btnBack).setOnClickListener {
            requireActivity().onBackPressed()
        }

        setupToolbarScroll(toolbar, scrollView)

        // the card view is optional in the layout
        val form = view.findViewById<View>(R.id.norvatorForm_svInputs)
        if (form != null) {
            setupScrollLayout(
                toolbar = toolbar,
                cardView = form,
                scrollView = scrollView
            )
        }

        observeUrl()

        loadBanner(banner)
        val header = view.findViewById<TextView>(R.id.norvatorForm_tvHeader)
        val description = view.findViewById<TextView>(R.id.norvatorForm_tvExtraText)
        val container = view.findViewById<LinearLayout>(R.id.norvatorForm_llForm)
        bindResponse(header, description, container)

        observeDialog()

        // A SUBMIT result from SignInDialog under "logAction" sends the missing-info event and
        // re-submits the form, forcing the fallback path within the registration process.
        parentFragmentManager.setFragmentResultListener("logAction", this) { key, bundle ->
            if (bundle.getSerializable("logActionResponse") == SignInDialog.LogAction.SUBMIT) {
                viewModel.sendEvent("create_account_register_missing_info")
                viewModel.proceedWithInput(forceFallback = true, fromRegistrationProcess = true)
            }
        }

        // update logo constraints
        if (flavorConstants.toolbarLogoAndTitleLeftAlignment) {
            adjustLogoConstraints()
        }

    }

    /**
     * Re-anchors the logo to the end of the back button instead of its previous end constraint,
     * adding the start margin only when a context is still available.
     */
    private fun adjustLogoConstraints() {
        with(ConstraintSet()) {
            val root = logo.parent as ConstraintLayout
            clone(root)
            with(logo.id) {
                // clear previous end constraint
                clear(this, ConstraintSet.END)
                connect(this, ConstraintSet.START, back.id, ConstraintSet.END)

                context?.resources?.getDimensionPixelSize(tv.norvator.norvator_components.R.dimen.toolbar_logo_start_margin)?.let {
                    setMargin(this, ConstraintSet.START, it)

                }
            }
            applyTo(root)
        }
    }

    /**
     * Toolbar opacity tracks scroll distance up to the toolbar's height, for example a 200px
     * toolbar at scrollY 50 gives 50/200*255 = 63, and any scrollY of 200 or more gives 255. If
     * the height is 0, the capped value is 0, so 0/0 is NaN, toInt yields 0 and the toolbar stays
     * transparent.
     */
    private fun setupToolbarScroll(toolbar: View, scrollView: NestedScrollView) {
        // Define initial colors
        val toolbarBackgroundColor = requireContext().getColorFromAttr(ColorRes2.background)
        // Background with incremental opacity
        val toolbarBackgroundDrawable = ColorDrawable(toolbarBackgroundColor).apply {
            alpha = 0  // Start fully transparent
        }
        toolbar.background = toolbarBackgroundDrawable

        var lastHeight = 0
        // Scroll listener for background change
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->

            toolbarBackgroundDrawable.alpha = ((scrollY.coerceAtMost(
                toolbar.height.also { lastHeight = it }
            ).toFloat() / lastHeight) * 255).toInt()
        }
    }

    /**
     * Keeps the card centred in the space below the toolbar, recomputing whenever the toolbar or
     * the scroll view lays out again.
     */
    private fun setupScrollLayout(
        toolbar: View,
        cardView: View,
        scrollView: NestedScrollView,
    ) {

        // minimum space kept around the card
        val visibleHeight = requireContext().resources.getDimensionPixelSize(R.dimen.login_card_min_margin)

        // Example: scroll view 1000px, card 500px, toolbar 100px gives (1000-600)/2 = 200. With a
        // minimum margin below 200 the card gets top margin 300 and bottom margin 200; when the
        // card is too tall, the minimum margin wins. The view argument is ignored.
        fun centerCard(view: View) {
            val top = maxOf(
                visibleHeight,
                // count half of available space
                (scrollView.height - (cardView.height + toolbar.height)) / 2
            )
            cardView.setMargins(top = toolbar.height + top, bottom = top)
        }

        val toolbarLayoutListener =
            OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom -> centerCard(v) }
        // If the toolbar is already attached, the attach callback will not fire for that
        // attachment, so the listener is added immediately. Detach removes it and a later attach
        // adds it back.
        if (toolbar.isAttachedToWindow) {
            toolbar.addOnLayoutChangeListener(toolbarLayoutListener)
        }
        toolbar.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                toolbar.addOnLayoutChangeListener(toolbarLayoutListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                toolbar.removeOnLayoutChangeListener(toolbarLayoutListener)
            }
        })

        val scrollLayoutListener =
            OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom -> centerCard(v) }
        // Same attach-aware registration as for the toolbar, so each listener is registered only
        // while its view is attached.
        if (scrollView.isAttachedToWindow) {
            scrollView.addOnLayoutChangeListener(scrollLayoutListener)
        }
        scrollView.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                scrollView.addOnLayoutChangeListener(scrollLayoutListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                scrollView.removeOnLayoutChangeListener(scrollLayoutListener)
            }
        })

        // Lifts the scroll view above the bottom system inset and returns the insets unconsumed,
        // so other views still receive them.
        scrollView.setOnApplyWindowInsetsListener { view, windowInsets ->
            view.setMargins(bottom = windowInsets.systemWindowInsetBottom)
            windowInsets
        }

    }

    /**
     * Subscribe to changes of viewModel.proceedResponse property
     * and do the needed steps to render the response.
     */
    private fun bindResponse(
        header: TextView,
        description: TextView,
        container: LinearLayout
    ) {
        val flow = viewModel.proceedResponse
        val owner = viewLifecycleOwner
        // The collector is created lazily and started from withResumed, so collection begins at
        // the first resumed state. It then keeps running until the view lifecycle scope is
        // cancelled, even while the fragment is paused.
        owner.lifecycleScope.launch {
            val job = launch(start = CoroutineStart.LAZY) {
                flow.collect { response ->
                    if (response == null) return@collect
                    // Clears the previous step's inputs before rendering. Null responses are
                    // skipped entirely, leaving the old form in place.
                    container.removeAllViews()
                    viewModel.refreshFormConfig()
                    header.setTextOrHide(response.label?.let { viewModel.translate(it) })
                    description.setTextOrHide(response.descriptionLabel?.let { viewModel.translate(it) })
                    renderAuthenticationResponse(container, response)
                }
            }
            // start collecting once the view is resumed
            owner.withResumed { job.start() }
        }
    }

    /**
     * Builds two suffixes: one for the message sent through sendEvent and one for the analytics
     * event name that also serves as the de-duplication key. For a login page the message ends in
     * "_login" but the analytics name ends in "_proceed".
     */
    override fun prepareRender(renderType: RenderType?, inputs: List<FormInput>) {
        super.prepareRender(renderType, inputs)
        val function = viewModel.authenticationFunction
        val data = HashMap<String, String>()
        // Without an analytics event base, nothing is tracked for this render.
        val eventBase = amplitudeEventBase ?: return
        val error = eventBase ?: return
        // Unmatched cases fall back to an empty suffix here, whereas the second when returns early
        // and sends nothing.
        val renderTypeSuffix = when {
            renderType == RenderType.Otp ->
                "_otp"

            function == AuthenticationFunction.Login && inputs.isLoginPage() ->
                "_login"

            function == AuthenticationFunction.Recover ->
                when (val numberOfPasswords = inputs.passwordFieldCount()) {
                    START_PASSWORD_INPUT_COUNT -> {
                        viewModel.getFirstInputType()?.let { data["forgot_pass_type"] = it }
                        "_start"
                    }
                    PASSWORD_PASSWORD_INPUT_COUNT ->
                        "_password"
                    else -> ""
                }

            function ==
            AuthenticationFunction.Register ->
                if (inputs.isRegisterFirstPage())
                    "_mobile"
                else if (inputs.isRegisterFinalisationPage())
                    "_register"
                else if (inputs.passwordFieldCount() == PASSWORD_PASSWORD_INPUT_COUNT)
                    "_password"
                else ""

            else -> ""
        }

        val message = "$error$renderTypeSuffix"
        // Example: Recover with no password fields gives "_start" in both names and adds
        // forgot_pass_type when the first input type is known. A register page that is neither the
        // first page nor has two password fields returns here, so nothing is sent.
        val space = when {
            renderType == RenderType.Otp ->
                "_otp"

            function == AuthenticationFunction.Login && inputs.isLoginPage() -> {
                // The page-change event is sent on every login-page render, before the
                // de-duplication check below.
                viewModel.amplitudeTracker.eventPageChanged(
                    prevPage = (activity as? TvApiLoginActivity)?.previousScreenName.orEmpty(),
                    pageTitle = "login_password"
                )

                data["is_email"] = viewModel.isUsernameEmail.toString()
                "_proceed"
            }

            function == AuthenticationFunction.Recover ->
                when (inputs.passwordFieldCount()) {
                    START_PASSWORD_INPUT_COUNT -> {
                        viewModel.getFirstInputType()?.let { data["forgot_pass_type"] = it }
                        "_start"
                    }
                    PASSWORD_PASSWORD_INPUT_COUNT ->
                        "_password"
                    else -> return
                }

            function == AuthenticationFunction.Register -> {
                if (inputs.isRegisterFirstPage()) {
                    "_mobile"
                } else if (inputs.passwordFieldCount() == PASSWORD_PASSWORD_INPUT_COUNT) {
                    "_password"
                } else return
            }
            else -> return
        }

        val eventName = "$eventBase$space"
        // Each analytics event name is sent only while hasSentEvent reports it unsent, then
        // marked. Later renders producing the same name skip both sendAmplitudeEvent and
        // sendEvent.
        if (!hasSentEvent(eventName)) {
            viewModel.sendAmplitudeEvent(eventName, data)
            viewModel.sendEvent(message, data)
            markEventSent(eventName)
        }
    }

    /**
     * Loads each non-null banner URL into the image view once the view is resumed; null emissions
     * leave the current image unchanged.
     */
    private fun loadBanner(imageView: ImageView) {

        val flow = viewModel.banner
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            val job = launch(start = CoroutineStart.LAZY) {
                flow.collect { url -> url?.let { imageView.loadImage(url = it) } }
            }
            // start collecting once the view is resumed
            owner.withResumed { job.start() }
        }
    }


    /**
     * Every emission of showSmartCardInfo shows a new SSO registration prompt, whatever the
     * emitted value.
     */
    private fun observeDialog() {

        val flow = viewModel.showSmartCardInfo
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            val job = launch(start = CoroutineStart.LAZY) {
                flow.collect {
                    val dialog = SignInDialog(SignInDialog.DialogModel.SsoRegisterPrompt)
                    dialog.show(parentFragmentManager, null)
                }
            }
            // start collecting once the view is resumed
            owner.withResumed { job.start() }
        }
    }

    /**
     * Opens each emitted URL in the activity, then pops this fragment from the back stack when the
     * emission asks for it.
     */
    private fun observeUrl() {

        val flow = viewModel.webPageUrl
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            val job = launch(start = CoroutineStart.LAZY) {
                flow.collect { data -> requireActivity().openWebPage(
                    url = data.url
                )
                    if (data.shouldCloseFragment) {
                        parentFragmentManager.popBackStack()
                    }
                }
            }
            // start collecting once the view is resumed
            owner.withResumed { job.start() }
        }
    }

    companion object {
        /**
         * Password field counts used to classify pages: two password fields marks the password
         * step, and zero marks the start of recovery.
         */
        private const val PASSWORD_PASSWORD_INPUT_COUNT = 2
        private const val START_PASSWORD_INPUT_COUNT = 0
    }
}
