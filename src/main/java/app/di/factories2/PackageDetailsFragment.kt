/*
 * Shows one package's plans and drives their purchase. onViewCreated injects, reads the package
 * argument and wires the toolbar and list. It then collects the view model's plans and payment
 * state while resumed, and asks for the plans. Each plans emission builds a new PlansAdapter,
 * whose clicks come back through planCallback.
 */
package app.di.factories2

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.AppServiceLocator
import app.cache.DefaultViewModelFactoryProvider
import app.cache.FragmentSupplier
import app.cache.ViewModelStoreSupplier
import app.cache.openMoreScreen
import app.extensions.findByLanguage
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.tvapi.FragmentNavigator.showFullscreenComponent
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.tracking.AnalyticsScreen
import app.tracking.EventTracker
import app.tracking.ScreenEventTracker
import app.zenvoto.ZenvotoPushApi
import com.example.tvlive.R
import kotlinx.coroutines.launch
import navigation.openUrl
import payment.PaymentManager.PurchaseState
import ui.offers.PackageOfferFragment
import java.lang.ref.WeakReference

/**
 * The plans of one package (PACKAGE_LIST, opened from the settings' packages row with the
 * [PackagesModel] under [KEY_PACKAGE]): the package header, its plans to choose
 * from, the chosen plan's details with the buy button and the terms and privacy links. A bought
 * plan goes through the store's purchase and its receipt check; on success the More tab opens.
 */
class PackageDetailsFragment : Fragment(R.layout.fragment_package_details), AnalyticsScreen {

    /** Set by [ZenvotoHelperInjector] when the component injects this fragment. */
    lateinit var zenvotoHelper: ZenvotoPushApi

    /**
     * Built lazily. Its first access is the toolbar title's languageCode in onViewCreated, after
     * injection and the argument check, so a fragment that backs out for a missing package never
     * creates it.
     */
    private val viewModel: PurchaseViewModel by createViewModelLazy(
        PurchaseViewModel::class,
        ViewModelStoreSupplier(FragmentSupplier(this)),
        factoryProducer = DefaultViewModelFactoryProvider
    )

    private val eventTracker: EventTracker get() = AppServiceLocator.flavorConstants
    private val screenTracker: ScreenEventTracker get() = AppServiceLocator.tracker

    override val screenName: String get() = "package_details"

    /**
     * Set in onViewCreated after the argument check. showPlans and the plan callbacks read it, and
     * both only run after the collectors and adapter built past that point.
     */
    private lateinit var packageModel: PackagesModel
    /**
     * Kept equal to the adapter's list so selectPlan can map a plan back to its row with indexOf.
     */
    private var plans: List<ServicePlan> = emptyList()
    /**
     * Null until the first plans emission, so a selectPlan before then skips the adapter call.
     */
    private var plansAdapter: PlansAdapter? = null
    private lateinit var plansList: RecyclerView
    private lateinit var progressbar: ContentLoadingProgressBar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection must come first: zenvotoHelper is lateinit and is read below by trackScreen.
        ExApplication.component.inject(this)
        super.onViewCreated(view, savedInstanceState)
        // The safe cast turns a missing key or a value of another type into null instead of
        // throwing ClassCastException.
        val model = requireArguments().getSerializable(KEY_PACKAGE) as? PackagesModel
        // Without a package nothing is shown: the fragment backs out and skips all view and
        // view-model setup.
        if (model == null) {
            requireActivity().onBackPressed()
            return
        }
        packageModel = model
        view.findViewById<TopComponentToolbar>(R.id.TOP_TOOLBAR_COMPONENT).apply {
            setupBackButton(onBackClick = { requireActivity().onBackPressed() })
            // The title is looked up by the view model's language code through findByLanguage. A
            // null package name gives a null title.
            setTitle(model.packageData.packageName?.findByLanguage(viewModel.languageCode)?.text)
        }
        plansList = view.findViewById<RecyclerView>(R.id.package_plans_list).apply {
            layoutManager = LinearLayoutManager(context)
        }
        progressbar = view.findViewById(R.id.progress_bar)
        zenvotoHelper.trackScreen(screenName)

        viewModel.restorePayments(requireActivity().application)
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors run only while the view is RESUMED. They are cancelled on pause and
            // started anew on resume, and everything ends with the view's lifecycle scope.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch { viewModel.plans.collect(::showPlans) }
                launch {
                    viewModel.paymentState.collect { state ->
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
            }
        }
        viewModel.loadPlans(model)
    }

    private fun showPlans(plans: List<ServicePlan>) {
        this.plans = plans
        plansAdapter = PlansAdapter(
            plans = plans,
            packageData = packageModel.packageData,
            langCode = viewModel.languageCode,
            translator = viewModel.getTranslator(),
            locale = viewModel.preferredLocale.value,
            callback = planCallback,
            // A link is offered only where the operator gives its address.
            shouldShowTerms = viewModel.isIapTncAccepted,
            shouldShowPrivacy = viewModel.isPrivacyAccepted,
        ).also { plansList.adapter = it }
    }

    // PlansAdapter is internal to this package, so its callback is not a supertype of this class.
    private val planCallback = object : PlansAdapter.PlanCallback {
        override fun onPlanSelected(plan: ServicePlan) = selectPlan(plan)
        override fun onOpenOffer(selectedPlan: ServicePlan) = openOffer(selectedPlan)
        override fun onPlanBought(selectedPlan: ServicePlan) = buyPlan(selectedPlan)
        override fun onLinkClicked(linkType: PlanDetailsViewHolder.LinkType) = openLink(linkType)
    }

    private fun selectPlan(plan: ServicePlan) {
        screenTracker.eventPlanSelected(packageModel.packageData.packageId, plan.id)
        // A plan no longer in the current list, for example one from a replaced adapter, gives
        // indexOf -1, and that -1 goes to the adapter unchanged.
        plansAdapter?.selectPlan(plans.indexOf(plan))
    }

    /** The package's description opens its offer: the channels it holds and this plan's button. */
    private fun openOffer(selectedPlan: ServicePlan) {
        parentFragmentManager.showFullscreenComponent(
            FullscreenComponent(SingleComponentType.PACKAGE_OFFER.name),
            bundleOf(
                PackageOfferFragment.APP_SG_PACKAGE_OFFER to selectedPlan,
                PackageOfferFragment.APP_SG_PACKAGE_DATA to packageModel
            )
        )
    }

    private fun buyPlan(selectedPlan: ServicePlan) {
        val packageId = packageModel.packageData.packageId
        // Both tracking events are sent before the purchase starts, so they are recorded even if
        // the purchase later fails or is cancelled.
        screenTracker.eventPlanPurchase(packageId, selectedPlan.id, screenName)
        eventTracker.eventPackageSubscribed(packageId)
        // The activity is passed in a WeakReference, so holding it in the view model does not keep
        // a destroyed activity alive.
        viewModel.purchasePlan(WeakReference(requireActivity()), selectedPlan)
    }

    private fun openLink(linkType: PlanDetailsViewHolder.LinkType) {
        // The lookup runs in the view's lifecycle scope, so it is cancelled if the view is
        // destroyed before it returns.
        viewLifecycleOwner.lifecycleScope.launch {
            val url = when (linkType) {
                PlanDetailsViewHolder.LinkType.TERMS -> viewModel.getIapTncText()
                PlanDetailsViewHolder.LinkType.PRIVACY -> viewModel.getPrivacyText()
            }
            // A null or blank address opens nothing. Once the fragment is detached, context is
            // null and the link is dropped.
            if (!url.isNullOrBlank()) context?.openUrl(url)
        }
    }

    private companion object {
        /** The argument key the settings screen puts the package under (its own KEY_PACKAGE). */
        const val KEY_PACKAGE = "package"
    }
}
