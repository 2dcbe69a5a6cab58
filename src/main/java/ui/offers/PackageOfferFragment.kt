/*
 * Shows one package offer. It reads a ServicePlan and a PackagesModel from the fragment arguments,
 * titles the toolbar, and asks the view model to load the package's channels, which appear in a
 * one-tab pager, or as an empty icon when there are none. The action button opens a sign-in prompt
 * when viewModel.isPreferenceSet is true; otherwise it records tracking events and starts a
 * purchase through the view model. Purchase states drive the progress bar, and success opens the
 * more screen. A "logAction" fragment result from the sign-in dialog either launches the login
 * contract or runs provisioning, and a successful login also opens the more screen.
 */
package ui.offers

import android.os.Bundle
import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.viewpager2.widget.ViewPager2
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.packages.PackageOfferTabModel
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.di2.Translator
import app.di3.LayoutIds
import app.di3.ResourceIds
import app.login2.SignInDialog
import app.login4.LoginContract
import app.login4.LoginContractData
import app.tracking.AnalyticsScreen
import app.navbar.Enableable
import app.tracking.EventTracker
import app.tracking.ScreenEventTracker
import app.deeplink.openSimpleSignup
import app.cache.AppServiceLocator
import app.cache.FragmentSupplier
import app.cache.DefaultViewModelFactoryProvider
import app.cache.ViewModelStoreSupplier
import app.cache.openMoreScreen
import app.extensions.findByLanguage
import payment.PaymentManager.PurchaseState
import tv.norvator.norvator_components.FontImageView
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

class PackageOfferFragment : Fragment(LayoutIds.FRAGMENT_PACKAGE_OFFER), AnalyticsScreen, Enableable {

    private val tvApiService: EventTracker get() = AppServiceLocator.flavorConstants
    private val offerRepository: ScreenEventTracker get() = AppServiceLocator.tracker

    private val viewModel: PackagePurchaseViewModel by createViewModelLazy(
        PackagePurchaseViewModel::class,
        ViewModelStoreSupplier(FragmentSupplier(this)),
        factoryProducer = DefaultViewModelFactoryProvider
    )

    @Inject
    lateinit var translator: Translator

    /**
     * Registered in a property initializer so registration happens while the fragment is being
     * constructed, which the Activity Result API requires before the fragment is started.
     */
    private val loginViaTvapi = registerForActivityResult(LoginContract()) { isSuccess ->
        onLoginResult(isSuccess)
    }

    /**
     * Set in onViewCreated before bindPackageDetails, which uses it for every findByLanguage
     * lookup; reading it earlier throws.
     */
    private lateinit var langCode: String

    override val screenName: String get() = "package_content"
    private lateinit var toolbar: TopComponentToolbar
    private lateinit var tabLayout: TabLayout
    private lateinit var offerViewPager: ViewPager2
    private lateinit var actionButton: MaterialButton
    private lateinit var emptyIcon: FontImageView
    private lateinit var progressbar: ContentLoadingProgressBar
    /**
     * Kept so the previous mediator can be detached each time a new channel list rebuilds the
     * pager.
     */
    private var tabMediator: TabLayoutMediator? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection runs first so translator is ready before any collector calls setupOfferPager.
        ExApplication.component.inject(this)
        super.onViewCreated(view, savedInstanceState)

        // The order matters: langCode and the lateinit views must exist before the collectors and
        // bindPackageDetails use them.
        langCode = viewModel.languageCode
        bindViews(view)
        observeViewModel()
        bindPackageDetails()

        viewModel.refreshPayments(requireActivity().application)

        setFragmentResultListener("logAction") { _, bundle ->
            val loginFunction = bundle.getSerializable("logActionResponse")
            // REGISTER and SIGN_IN_TVAPI map to a login function; SIGNUP starts provisioning
            // instead and yields null, as do unknown or missing values.
            val function: AuthenticationFunction? = when (loginFunction) {
                SignInDialog.LogAction.REGISTER -> AuthenticationFunction.Register
                SignInDialog.LogAction.SIGNUP -> {
                    runProvisioning()
                    null
                }
                SignInDialog.LogAction.SIGN_IN_TVAPI -> AuthenticationFunction.Login
                else -> null
            }
            if (function != null) {
                // When no slug comes back, the tracking event is skipped but the login contract
                // still launches.
                offerRepository.authFunctionSlug(function)
                    ?.let { offerRepository.eventLoginSelected(it, screenName) }
                loginViaTvapi.launch(LoginContractData(function))
            }
        }
    }

    private fun bindViews(view: View) {
        toolbar = view.findViewById(ResourceIds.TOP_TOOLBAR_COMPONENT)
        tabLayout = view.findViewById(ResourceIds.OFFERS_TABLAYOUT)
        offerViewPager = view.findViewById(ResourceIds.OFFERS_VIEWPAGER)
        actionButton = view.findViewById(ResourceIds.PACKAGE_ACTION_BUTTON)
        emptyIcon = view.findViewById(ResourceIds.EMPTY_LIST_IMAGE)
        progressbar = view.findViewById(ResourceIds.PROGRESS_BAR)
        // Stays hidden until the first IdleState calls show().
        progressbar.visibility = View.GONE
    }

    private fun observeViewModel() {
        val channels = viewModel.channels
        val channelsOwner = viewLifecycleOwner
        channelsOwner.lifecycleScope.launch {
            // Collection starts lazily, once the view lifecycle is resumed
            val collectJob = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                channels.collect { channelList ->
                    if (!channelList.isNullOrEmpty()) {
                        emptyIcon.visibility = View.GONE
                        setupOfferPager(channelList)
                    } else {
                        emptyIcon.visibility = View.VISIBLE
                    }
                }
            }
            // withResumed suspends until the view lifecycle is resumed and then starts the lazy
            // job. From then on it keeps collecting until the view's scope is cancelled at view
            // destruction; it does not pause on stop.
            channelsOwner.withResumed<Unit> { collectJob.start() }
        }

        val paymentStates = viewModel.paymentStates
        val paymentOwner = viewLifecycleOwner
        paymentOwner.lifecycleScope.launch {
            val collectJob = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                paymentStates.collect { state ->
                    when (state) {
                        is PurchaseState.IdleState -> progressbar.show()
                        is PurchaseState.SuccessState -> {
                            progressbar.hide()
                            openMoreScreen()
                        }
                        else -> progressbar.hide()
                    }
                }
            }
            paymentOwner.withResumed<Unit> { collectJob.start() }
        }
    }

    private fun bindPackageDetails() {
        val servicePlan = requireArguments().getSerializable(APP_SG_PACKAGE_OFFER) as? ServicePlan
        val packageModel = requireArguments().getSerializable(APP_SG_PACKAGE_DATA) as? PackagesModel

        if (packageModel != null) {
            setToolbarTitle(packageModel.packageData?.packageName?.findByLanguage(langCode)?.text)
            viewModel.loadPackageChannels(packageModel)
        } else {
            // Without package data the screen backs out, and the rest of the method still runs
            // against the plan alone.
            requireActivity().onBackPressed()
        }

        val actionLabel = servicePlan?.actionLabel
            ?.findByLanguage(langCode)?.text

        actionButton.text = actionLabel
        // A plan with no label for langCode gives null, so the button is GONE and cannot be
        // clicked.
        actionButton.visibility =
            if (actionLabel.isNullOrBlank()) View.GONE else View.VISIBLE

        actionButton.setOnClickListener {
            // When isPreferenceSet is true the purchase is never started here; the dialog's
            // "logAction" result is handled in onViewCreated.
            if (viewModel.isPreferenceSet) {
                SignInDialog(SignInDialog.DialogModel.SignInPrompt)
                    .show(parentFragmentManager, null)
            } else {
                purchase(servicePlan, packageModel)
            }
        }
    }

    private fun setupOfferPager(channelsModel: List<ShortChannel>) {
        val tabs = listOf(
            PackageOfferTabModel(
                tabName = translator.translateArgs("sg.ui.channels.all"),
                packageChannels = channelsModel
            )
        )

        // Each non-empty emission replaces the adapter with a fresh single-tab list.
        offerViewPager.adapter = OfferTabsAdapter(tabs)

        // The old mediator is detached first so it stops syncing tabs from the replaced adapter
        // before a new one attaches to the same TabLayout and ViewPager2.
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(tabLayout, offerViewPager) { tab, position ->
            tab.text = tabs[position].tabName
        }.also { it.attach() }
    }

    private fun startPurchase(selectedPlan: ServicePlan) {
        // The activity is wrapped in a WeakReference, so the view model does not keep a strong
        // reference to it.
        viewModel.purchasePlan(WeakReference(this.requireActivity()), selectedPlan)
    }

    private fun purchase(plan: ServicePlan?, packageModel: PackagesModel?) {
        // A null plan does nothing. A plan without packageData skips both tracking events but
        // still starts the purchase.
        plan?.run {
            packageModel?.packageData?.let { packageData ->
                offerRepository.eventPlanPurchase(
                    packageData.packageId,
                    this.id,
                    screenName
                )
                tvApiService.eventPackageSubscribed(packageData.packageId)
            }
            startPurchase(this)
        }
    }

    private fun runProvisioning() {
        // Runs in the fragment's lifecycleScope rather than the view's, and does nothing if the
        // fragment is already detached from its context.
        lifecycleScope.launch {
            context?.run {
                val provision = viewModel.fetchProvision()
                openSimpleSignup(provision)
            }
        }
    }

    private fun setToolbarTitle(packageName: String?) {
        toolbar.setupBackButton(onBackClick = { requireActivity().onBackPressed() })
        toolbar.setTitle(packageName)
    }

    private fun onLoginResult(isSuccess: Boolean) {
        if (isSuccess) {
            openMoreScreen()
        }
    }

    companion object {
        /**
         * Argument keys: the offer key holds a serialized ServicePlan, and the data key holds a
         * PackagesModel, which the screen requires.
         */
        const val APP_SG_PACKAGE_OFFER = "packageOffer"
        const val APP_SG_PACKAGE_DATA = "packageData"
    }

}
