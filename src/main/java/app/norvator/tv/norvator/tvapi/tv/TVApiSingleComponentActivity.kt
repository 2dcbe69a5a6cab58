/*
 * Hosts one navigation component, read from the intent extra "key_component_extra", inside the
 * components_view container, and finishes at once when that extra is missing. onCreate hands the
 * component to showComponent, which builds the fragment with its arguments, and then wires up the
 * cast view. The cast sheet callback keeps the container's bottom padding matched to the sheet's
 * peek height. currentDeletableType is the state shared across calls: showComponent sets it and
 * finishWithResult copies it into the result intent, so the last component shown decides what the
 * caller gets back.
 */
package app.norvator.tv.norvator.tvapi.tv

import app.amplitude.UserPreferences
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.cast.CastView
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.getDeletable
import app.norvator.tv.norvator.model.tvapi.putDeletable
import app.norvator.tv.norvator.tvapi.BaseScreenFragment
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import app.cache.ActivityViewModelStoreProvider
import app.cache.DefaultViewModelFactoryProvider
import cache.createSheetCallback
import app.deeplink.getCurrentPageId
import app.deeplink.prevPage
import app.deeplink.openAsset
import kotlinx.coroutines.launch
import app.livetv.AssetFetcher
import app.navbar.BaseActivity
import app.navigation.NavHandler
import app.amplitude.params.putSearchParamsIntoBundle
import app.norvaren.PinAction
import app.norvaren.PinContractData
import app.norvaren.PinResult
import playback.CastViewCallback
import app.tracking.AnalyticsScreen

class TVApiSingleComponentActivity : BaseActivity(), AnalyticsScreen, NavHandler {

    /**
     * Holds the deletable type of the component shown last; showNavComponent resets it to null.
     */
    private var currentDeletableType : DeletableType? = null

    private lateinit var castView: CastView
    private val castViewId = R.id.cast_view

    private val activityViewModel: AssetFetcher by ViewModelLazy(
        AssetFetcher::class,
        ActivityViewModelStoreProvider(this),
        DefaultViewModelFactoryProvider
    )

    override fun getCastState(): AssetFetcher = activityViewModel

    /**
     * Falls back to an empty string when the extra or its id is absent.
     */
    override fun getCurrentComponentId(): String =
        intent.getParcelableExtra<NavigationComponent>("key_component_extra")?.id.orEmpty()

    /**
     * Reruns updateContentPadding on each sheet callback, whatever arguments it receives.
     */
    private val castViewSheetCallback = createSheetCallback { _, _ ->
        updateContentPadding()
    }

    private val castViewCallback = object : CastViewCallback {
        override fun onCastButtonClicked(view: View) {
            attachCastDialog()
        }

        override fun onClosed() {}

        override fun onExpanded() {}
    }

    /**
     * Any result other than SUCCESSFUL_VERIFICATION is dropped without running onSuccess.
     */
    private fun onPinVerified(onSuccess: () -> Unit, pinResult: PinResult) {
        if (pinResult != PinResult.SUCCESSFUL_VERIFICATION) return
        onSuccess()
    }

    override fun openBrowser(url: String) = getCastState().openUrl(this, url)

    override fun getPageId(): String = getCurrentPageId()

    override val screenName = ""

    /**
     * Tracks the screen on every back press, before deciding whether to finish.
     */
    override fun onBackPressed() {
        trackScreen()
        if(castView.isSheetExpanded()) {
            castView.expandSheet()
        } else {
            //If current fragment is fullscreen capable, it handles it itself.
            val fragment = supportFragmentManager.findFragmentById(R.id.components_view)
            if ((fragment as? BaseScreenFragment)?.isFullscreenCapable == true)
                return

            val componentFragment = fragment as? ComponentFragment<*>
            // A fragment that is not a ComponentFragment reports no change, so refresh_needed is
            // false.
            finishWithResult(componentFragment?.isContentChanged() ?: false)
        }
    }

    /**
     * The layout is set before super.onCreate, and finish() does not stop the rest of this method,
     * so castView is still looked up and set up even when the extra is missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        postponeEnterTransition()
        setContentView(R.layout.activity_tvapi_simple)
        super.onCreate(savedInstanceState)
        intent.getParcelableExtra<NavigationComponent>("key_component_extra")?.let { component ->
            showComponent(component, intent.getDeletable(), intent.prevPage)
        } ?: finish()
        castView = findViewById(castViewId)
        castView.setup(this, castViewCallback)
        castView.addSheetCallback(castViewSheetCallback)
        startPostponedEnterTransition()
        hideProgress()
    }

    /**
     * Replaces whatever is in components_view. Only DISCOVERY components get the inner toolbar
     * flag, and prev_page and the deletable type are added only when they are non-null.
     */
    private fun showComponent(component: NavigationComponent, deletableType: DeletableType?, prevPage: String?) {
        currentDeletableType = deletableType
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = ComponentFragment.createFragmentForType(component.mainComponent.type)
        val arguments = Bundle().apply {
            prevPage?.let {
                putString("prev_page", it)
            }
            putSearchParamsIntoBundle(amplitudeParams)
            if (component.mainComponent.type == ComponentType.DISCOVERY) {
                putBoolean("inner_discovery_with_toolbar", true)
            }
            putParcelable("current_navigation_component", component)
            deletableType?.let{ putDeletable(it) }
        }
        fragment.arguments = arguments
        transaction.replace(R.id.components_view, fragment)
        // When the activity is already destroyed, the transaction is never committed and the
        // fragment is not shown.
        if (!isDestroyed) {
            transaction.commit()
        }
    }

    override fun showSingleComponent(singleComponentType: SingleComponentType, arguments: Bundle?) {
        with(FragmentNavigator) {
            supportFragmentManager.showFullscreenComponent(FullscreenComponent(singleComponentType.name), arguments)
        }
    }

    /**
     * Runs in lifecycleScope, so the fetch is cancelled along with the activity. A null asset
     * opens nothing, and amplitudeParams is not used here.
     */
    override fun goToDetailsFromNavAsset(assetId: String, autoStart: Boolean, amplitudeParams: UserPreferences?) {
        lifecycleScope.launch {
            getCastState().fetchAsset(assetId)?.let {
                this@TVApiSingleComponentActivity.openAsset(it, autoStart)
            }
        }
    }

    /**
     * Passing null clears currentDeletableType, so a later back press returns no deletable type.
     */
    override fun showNavComponent(type: ComponentType, navigationComponent: NavigationComponent, topComponentId: String?) {
        showComponent(navigationComponent, null, null)
    }

    /**
     * onSuccess runs only after the PIN contract reports a successful verification.
     */
    override fun requestPinAccess(onSuccess: () -> Unit) {
        norvaRenContract.launch(PinContractData(PinAction.VERIFY,
            doOnResult = {
                onPinVerified(onSuccess, it)
            }))
    }

    /**
     * For example, a visible sheet with a peek height of 180 px gives a bottom padding of 180,
     * while a hidden sheet resets it to 0; the other three sides keep their current values.
     */
    private fun updateContentPadding() {
        val container = findViewById<ViewGroup>(R.id.components_view)
        val bottomPadding = if(castView.isSheetVisible()) castView.getPeekHeight() else 0
        container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, bottomPadding)
        container.clipToPadding = false // Ensures scrolling content is visible beyond padding
    }


    /**
     * Always returns RESULT_OK; the refresh flag and the optional deletable type are what tell the
     * caller whether anything changed.
     */
    private fun finishWithResult(hasContentChanged: Boolean) {
        Intent().apply {
            putExtra("refresh_needed", hasContentChanged)
            currentDeletableType?.let{ putDeletable(it) }
            setResult(Activity.RESULT_OK, this)
            finish()
        }
    }
}
