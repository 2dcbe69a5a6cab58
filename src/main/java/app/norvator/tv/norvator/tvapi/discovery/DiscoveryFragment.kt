/*
 * Shows a scrolling list of discovery rows from DiscoveryViewModel and restyles the toolbar,
 * status bar and header background to suit the first row. readArguments runs from onCreateView: it
 * reads the title, starts loading and starts the flow collectors. onViewCreated then binds views,
 * builds the adapter and observes viewState. A Populated state leads through renderRows to
 * updateRowChrome, which either returns the layout to edge-to-edge or shows the offer header with
 * a tinted status bar. While the list scrolls, the adapter calls back through adapterCallback to
 * fade the header and swap status bar colors; row clicks go to NavRouter or to a single-component
 * screen whose result reports deletable-type changes back to the view model.
 */
package app.norvator.tv.norvator.tvapi.discovery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import ad.AdBannerView
import app.amplitude.UserPreferences
import app.cache.DialogHelper
import app.cache.TouchListener
import app.cache.DefaultViewModelFactoryProvider
import app.cache.applyFullscreenFlags
import app.cache.applyStatusBarFlags
import app.cache.makeSceneTransitionOptions
import app.cache.observeLiveData
import androidx.core.content.ContextCompat.getColor
import app.deeplink.getCurrentPageId
import app.deeplink.resolveDimensionAttr
import app.deeplink.spaceDouble
import app.member.icons.DisplayUtils
import app.discovery.DiscoveryViewModel
import app.nav.contract.SingleComponentContract
import app.nav.contract.SingleComponentContractData
import app.navbar.BaseActivity
import app.navigation.NavAssetFragment
import app.navigation.NavHandler
import app.navigation.NavRouter
import app.ratio.SpacingItemDecoration
import app.res.colors.ColorRes2
import app.resources.R
import app.views.applyInsetsPadding
import app.ui.support.setCloseOrBackDescription
import app.views.setInsetsMargin
import app.ui.support.setLayoutSize
import app.ui.support.setMargins
import app.ui.support.setTextOrHide
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.cast.CastView
import app.norvator.tv.norvator.model.discovery.DiscoveryTitleRow
import app.norvator.tv.norvator.model.discovery.isInvalidForExtendedRow
import app.norvator.tv.norvator.model.tvapi.ClickAction
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.AssetsComponent
import app.norvator.tv.norvator.model.tvapi.components.DiscoveryComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.model.tvapi.response.DiscoveryRowMore
import app.norvator.tv.norvator.tvapi.ComponentFragment
import com.google.android.material.R as MaterialR
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.norvator.norvator_components.DimenRes
import tv.norvator.norvator_components.FontImageView
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The fragment is passed to DiscoveryRowAdapter twice, once wrapped in a WeakReference and once
 * directly, so the adapter can call the RowActionListener overrides below.
 */
class DiscoveryFragment : ComponentFragment<DiscoveryComponent>(), DiscoveryRowAdapter.RowActionListener, UserPreferences {
    /**
     * Scoped to this fragment, so it outlives each view; onStop keeps the saved scroll position
     * here and setupRecyclerView restores it.
     */
    internal val discoveryViewModel: DiscoveryViewModel by viewModels { DefaultViewModelFactoryProvider() }
    /**
     * Created in setupRecyclerView and cleared in onDestroyView, so every use goes through a safe
     * call.
     */
    private var adapter: DiscoveryRowAdapter? = null
    /**
     * Read from the "toolbar_title" argument; used as the title whenever the view model's title
     * row has no title of its own.
     */
    internal var navAssetTitle: String? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null
    private var customToolbar: ConstraintLayout? = null
    private var toolbarCast: FontImageView? = null
    private var toolbarDetailsTitle: TextView? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    private var offerBackground: View? = null
    private var offerGradient: View? = null
    private var offerContainer: ConstraintLayout? = null
    /**
     * Painted only on API 35 and above, next to the window status bar color, to fill the area
     * behind the status bar.
     */
    private var statusBarBackground: View? = null
    /** The view behind the header (toolbar and first row); a background on it tints the status bar. */
    private val headerBackgroundView: View?
        get() = offerBackground
    /**
     * Used only by onSignUpStateChanged.
     */
    private val loginHandler = LoginHandler()
    /**
     * Set while animateViewVisibility runs a fade. One flag covers every animated view, so a title
     * fade that is still running also stops onScrollProgress from starting a header fade.
     */
    internal var animationInProgress = false
    /**
     * Set by showCustomToolbar and cleared by the edge-to-edge branch of updateRowChrome; onStart
     * reads it to pick a status bar color.
     */
    private var isInnerDiscoverWithToolbar = false
    /**
     * Handle of the deletable-type collector; it is cancelled before any re-subscribe and again in
     * onDestroyView, so only one collector runs.
     */
    private var observeDeletable: Job? = null
    /**
     * Status bar inset plus action bar height, stored by applyWindowInsets; it stays null until
     * the first insets pass, and until then getScrollOffset falls back to the action bar size
     * alone.
     */
    private var topInsent: Int? = null
    private var exitButton: FontImageView? = null
    /**
     * Built once, on first access, and reused for the fragment's lifetime; being weak, it does not
     * keep the activity alive.
     */
    private val baseActivityRef: WeakReference<FragmentActivity> by lazy {
        WeakReference(activity)
    }
    /**
     * Holds null when the host activity is not a BaseActivity, which turns the cast click and cast
     * binding into no-ops.
     */
    private val tvApiActivityRef: WeakReference<BaseActivity> by lazy {
        WeakReference(baseActivityRef.get() as? BaseActivity)
    }

    /**
     * Hands the URLs reported by an ad banner to the view model for prefetching.
     */
    internal val bannerListener: AdBannerView.TrackingCallback =
        AdBannerView.TrackingCallback { discoveryViewModel.prefetchUrls(it) }

    /**
     * The adapter receives this only through a WeakReference, so this strong field is what keeps
     * the callback alive.
     */
    private val adapterCallback = object : DiscoveryRowAdapter.AdapterCallback {

        // Fades the header background in while progress is below 0.5 and out at 0.5 or above, and
        // only when it is not already in that state. For example, 0.3 with the background hidden
        // starts a 500 ms fade-in, while 0.7 with the background hidden does nothing.
        override fun onScrollProgress(percentage: Float) {
            val shouldAnimateOffer: Boolean? =
                if (percentage < OFFER_BACKGROUND_VISIBILITY_THRESHOLD) {
                    offerBackground.let { it != null && it.visibility != View.VISIBLE }
                } else {
                    offerBackground.let { it != null && it.visibility == View.VISIBLE }
                }
            if (shouldAnimateOffer == true) {
                if (!animationInProgress) {
                    animateViewVisibility(
                        offerBackground,
                        percentage < OFFER_BACKGROUND_VISIBILITY_THRESHOLD,
                        OFFER_BACKGROUND_FADE_DURATION,
                        ColorRes2.background
                    )
                }
            }
        }

        // The details title is shown only while the adapter's overlay is hidden.
        override fun setOverlayVisible(visible: Boolean) {
            animateViewVisibility(
                toolbarDetailsTitle,
                !visible
            )
        }

        // Also used as the list's top padding in applyEdgeToEdge, so the rows start below the
        // toolbar.
        override fun getScrollOffset(): Int {
            return topInsent ?: context?.resolveDimensionAttr(MaterialR.attr.actionBarSize) ?: 0
        }

        // Acts only when the requested state differs from the current app bar background. Visible
        // controls with a background switch to transparent; hidden controls with no background
        // switch to opaque; any other combination is left unchanged.
        override fun setControlsVisible(visible: Boolean) {
            if (visible && appBarLayout?.background != null) {
                applyTransparentStatusBar()
            }
            if (!visible && appBarLayout?.background == null) {
                applyOpaqueStatusBar()
            }
        }
    }

    /**
     * Registered when the fragment is constructed, as activity result registration requires. A
     * result changes nothing unless it asks for a refresh and carries a deletable type.
     */
    private val singleComponentActivityContract = registerForActivityResult(SingleComponentContract()) { result ->
        if (result.isRefreshRequired) {
            result.deletableType?.let { deletableType ->
                discoveryViewModel.onDeletableTypeChanged(deletableType)
            }
        }
    }

    /**
     * Fades a view by alpha, and its end listener sets the final visibility. Example: hiding a
     * visible view sets alpha to 1, animates it to 0, and only then marks it gone and clears
     * animationInProgress.
     */
    private fun animateViewVisibility(
        view: View?,
        shouldShow: Boolean,
        animDuration: Long = 200L,
        @ColorRes backgroundColor: Int = ColorRes2.background
    ) {
        // Early return if animation is unnecessary
        if (view?.isVisible == shouldShow) return

        // Set background color if not already set
        if (view?.background == null && shouldShow) {
            // Only a view with no background gets the color, so an existing drawable is kept.
            view?.setBackgroundColor(getColor(requireContext(), backgroundColor))
        }

        // Prepare the animation to start
        animationInProgress = true

        // Determine start and end alpha values based on visibility
        val fromAlpha = if (shouldShow) 0f else 1f
        val toAlpha = if (shouldShow) 1f else 0f

        // Set the initial state and start the animation
        view?.apply {
            // Alpha is set before the view is made visible, so a view that is fading in does not
            // flash at full opacity.
            alpha = fromAlpha
            isVisible = true

            // The view is captured here because inside the listener object `this` refers to the
            // listener.
            val animatedView = this
            animate().alpha(toAlpha)
                .setDuration(animDuration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Visibility switches only at the end of the fade, so a fading-out view
                        // stays on screen until its alpha reaches 0.
                        animatedView.isVisible = shouldShow
                        animationInProgress = false
                    }
                })
                .start()
        }
    }

    /**
     * Arguments are read here, before inflation, so loading and the flow collectors restart each
     * time a new view is created.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        readArguments()
        return inflater.inflate(R.layout.fragment_discovery, container, false)
    }

    /**
     * The adapter is detached from the RecyclerView before the references are dropped, so the list
     * no longer points at an adapter that belongs to a destroyed view.
     */
    override fun onDestroyView() {
        recyclerView?.adapter = null
        adapter = null
        recyclerView = null
        emptyView = null
        appBarLayout = null
        customToolbar = null
        toolbarDetailsTitle = null
        observeDeletable?.cancel()
        observeDeletable = null
        super.onDestroyView()
    }

    /**
     * Picks the status bar color. A visible offer container gives getStatusBarColorRes() while the
     * app bar has no background, or ColorRes2.background once it has one. A hidden container with
     * the inner toolbar gives ColorRes2.detailsStatusBar. In every other case the method returns
     * without changes.
     */
    override fun onStart() {
        super.onStart()
        // Set status bar color based on the offer container and toolbar state
        val useOfferBackground = isInnerDiscoverWithToolbar ||
            offerContainer?.visibility == View.VISIBLE
        if (!useOfferBackground) return
        val statusBarColor = if (offerContainer?.visibility == View.VISIBLE) {
            if (appBarLayout?.background == null) getStatusBarColorRes() else ColorRes2.background
        } else {
            ColorRes2.detailsStatusBar
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            statusBarBackground?.apply {
                isVisible = headerBackgroundView?.background != null
                background = ContextCompat.getColor(context, statusBarColor).toDrawable()
            }
        }
        applyStatusBarColor(statusBarColor)
    }

    /**
     * Saves the scroll position before the view can be torn down, expires rows in the view model,
     * and returns the coordinator to edge-to-edge before the screen is left.
     */
    override fun onStop() {
        (this.recyclerView?.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
            discoveryViewModel.recyclerViewState = layoutManager.onSaveInstanceState()
        }
        discoveryViewModel.viewState.removeObservers(this)
        discoveryViewModel.expireAllRows()
        applyEdgeToEdge()
        super.onStop()
    }

    /**
     * Views must be bound before applyInnerLayout changes their visibility, and the adapter must
     * exist before viewState is observed, because an already-populated state renders at once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        applyInnerLayout()
        viewLifecycleOwner.observeLiveData(discoveryViewModel.viewState, ::onViewStateChanged)
    }

    /**
     * Handles rendering based on view state.
     */
    private fun onViewStateChanged(viewState: ViewState<*>) {
        // Error and empty states all show the same no-content message; only the logging differs.
        when (viewState) {
            is ViewState.Populated<*> -> {
                // The Populated payload is assumed to be a list of DiscoveryRow.
                @Suppress("UNCHECKED_CAST")
                renderRows(viewState.data as List<DiscoveryRow>)
            }
            is ViewState.Loading<*> -> {
                emptyView?.isVisible = false
            }
            is ViewState.ThrowableError<*> -> {
                showEmptyError()
                viewState.throwable.printStackTrace()
            }
            is ViewState.NorvatorError<*> -> {
                showEmptyError()
                Log.e(
                    "DISCOVERY",
                    viewState.norvatorError.message
                )
            }
            is ViewState.Empty<*> -> {
                showEmptyError()
            }
            else -> {}
        }
        // The list is hidden only while loading; in error and empty states it stays visible under
        // the message.
        recyclerView?.isVisible = viewState !is ViewState.Loading<*>
    }

    /**
     * Binds view references and sets up the toolbar buttons and the list.
     */
    private fun bindViews(view: View) {
        coordinatorLayout = view.findViewById(R.id.coordinator)
        recyclerView = view.findViewById(R.id.rv_discovery_rows)
        offerGradient = view.findViewById(R.id.offer_gradient)
        offerContainer = view.findViewById(R.id.destination_container)
        offerBackground = view.findViewById(R.id.offer_background)
        emptyView = view.findViewById(R.id.empty_view)
        appBarLayout = view.findViewById(R.id.app_bar_layout)
        customToolbar = view.findViewById(R.id.custom_toolbar)
        toolbarDetailsTitle = view.findViewById(R.id.toolbarDetailsTitle)
        statusBarBackground = view.findViewById(R.id.statusBarBackground)
        // The exit button goes through the back dispatcher, so it follows whatever back handling
        // the activity has registered.
        exitButton = view.findViewById<FontImageView?>(R.id.exitButton)?.apply {
            background = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_close_round)
            isVisible = true
            setOnClickListener {
                baseActivityRef.get()?.onBackPressedDispatcher?.onBackPressed()
            }
            setCloseOrBackDescription(translator)
        }
        toolbarCast = view.findViewById<FontImageView?>(R.id.toolbarCast)?.apply {
            setOnClickListener {
                tvApiActivityRef.get()?.attachCastDialog()
            }
            // Cast binding runs in the view lifecycle scope, so it is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                val activity = tvApiActivityRef.get() ?: return@launch
                val sessionHandler = activity.componentIconProvider
                sessionHandler.bindCastButton(this@apply)
            }
        }
        // Runs after every toolbar view is bound, because the padding needs both button widths.
        applyInsetsWhenLaidOut()
        setupRecyclerView()
    }

    /**
     * Button widths exist only after layout. A button that is already laid out triggers an update
     * at once; otherwise a one-shot listener removes itself and updates after the next layout.
     * Each call measures both buttons again, so the order of these calls does not matter.
     */
    private fun applyInsetsWhenLaidOut() {
        exitButton?.let { view ->
            if (view.isLaidOut && !view.isLayoutRequested) {
                updateToolbarPadding()
            } else {
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        updateToolbarPadding()
                    }
                })
            }
        }
        toolbarCast?.let { view ->
            if (view.isLaidOut && !view.isLayoutRequested) {
                updateToolbarPadding()
            } else {
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        updateToolbarPadding()
                    }
                })
            }
        }
    }

    /**
     * Pads the title equally on both sides by the wider of the two buttons, so it stays centered.
     * Example: cast 48 px plus an 8 px end margin gives 56; with an exit button of 40, both sides
     * get 56. Without an exit button the padding is 0.
     */
    private fun updateToolbarPadding() {
        val castWidth = toolbarCast?.let { cast ->
            val endMargin = (cast.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.marginEnd ?: 0
            cast.width + endMargin
        } ?: 0
        val sidePadding = exitButton?.let { exit -> exit.width.coerceAtLeast(castWidth) } ?: 0
        toolbarDetailsTitle?.updatePadding(
            left = sidePadding,
            right = sidePadding
        )
    }

    /**
     * Layout choices driven by arguments, applied before any data arrives; renderRows can change
     * them later.
     */
    private fun applyInnerLayout() {
        if (isInnerDiscover) {
            appBarLayout?.isVisible = false
        }
        if (isInnerDiscoverWithToolbarArgument) {
            showCustomToolbar()
        }
    }

    /**
     * Starts observing the view model's data.
     */
    private fun observeAllData() {
        observeAvodData()
        observeLoadingState()
        observeDeletableQueries()
        observeRows()
    }

    /**
     * RecyclerView setup with padding and item handling.
     */
    private fun setupRecyclerView() {
        // List top padding is DimenRes.s plus the theme action bar height; for example, 16 px plus
        // 56 px gives 72 px.
        val toolbarHeight = resources.getDimensionPixelSize(DimenRes.s) +
            (baseActivity?.resolveDimensionAttr(MaterialR.attr.actionBarSize) ?: 0)

        adapter = DiscoveryRowAdapter(
            discoveryViewModel,
            viewLifecycleOwner,
            WeakReference(this),
            WeakReference(adapterCallback),
            this,
            toolbarHeight
        )

        recyclerView?.apply {
            updatePadding(top = toolbarHeight)
            layoutManager = LinearLayoutManager(context)
            // Fixed size lets the RecyclerView skip a relayout of itself when the adapter content
            // changes.
            setHasFixedSize(true)
            isNestedScrollingEnabled = true
            adapter = this@DiscoveryFragment.adapter
            addOnItemTouchListener(TouchListener())
            addItemDecoration(SpacingItemDecoration(horizontalPadding = requireContext().spaceDouble, recyclerView = this))
            addOnScrollListener(scrollListener)
            (itemAnimator as SimpleItemAnimator).apply {
                supportsChangeAnimations = false
            }
            // With no item animator, rows appear and change without animation.
            itemAnimator = null
        }
        // The saved state is applied once and then cleared, so it cannot be restored again on a
        // later view.
        discoveryViewModel.recyclerViewState?.let { state ->
            (recyclerView?.layoutManager as? LinearLayoutManager)?.onRestoreInstanceState(state)
            discoveryViewModel.recyclerViewState = null
        }
    }

    /**
     * Reports the page once the end of the list is reached.
     */
    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            // The listener is a field of the fragment, so the end-of-list event is reported at
            // most once per fragment instance, even across several views.
            var scrollEndReached: Boolean = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false at the bottom; the check runs on every scroll
                // state change, not on every pixel scrolled.
                if (!recyclerView.canScrollVertically(1) && !scrollEndReached) {
                    scrollEndReached = true
                    defaultConfig.eventPageDismissed(requireContext().getCurrentPageId())
                }
            }
        }

    /**
     * Renders discovery rows.
     */
    private fun renderRows(discoveryRows: List<DiscoveryRow>) {
        // The adapter reads its rows from the view model it was given, so the list passed in here
        // is used only for its size.
        updateRowChrome(
            discoveryViewModel.discoveryTitleRow,
            isOfferHighlightFirst,
            navAssetTitle,
            isCarouselRow
        )
        toolbarDetailsTitle?.run {
            val row = discoveryViewModel.discoveryTitleRow
            setTextOrHide(row?.title ?: navAssetTitle)
        }
        emptyView?.isVisible = false
        // With the cache size equal to the row count, rows that scroll off keep their bound views
        // and are not rebound.
        recyclerView?.setItemViewCacheSize(discoveryRows.size)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Updates toolbar and background based on current row.
     */
    internal fun updateRowChrome(
        titleRow: DiscoveryTitleRow?,
        isOfferAFirstRow: Boolean,
        navAssetTitle: String?,
        isCarouselFirstRow: Boolean
    ) {
        // Three cases follow. Example: an invalid title row with a plain first row goes
        // edge-to-edge and then returns below. A carousel first row on a tablet skips both checks
        // and gets row backgrounds. A carousel first row on a phone returns without any change. A
        // valid title row or an offer first row gets row backgrounds.
        if (titleRow.isInvalidForExtendedRow() && !isOfferAFirstRow && !isCarouselFirstRow) {
            applyEdgeToEdge()
            (parentFragment as? NavAssetFragment)?.toolbar?.run {
                setTitle(titleRow?.title ?: navAssetTitle)
                isVisible = true
            }
            isInnerDiscoverWithToolbar = false
            appBarLayout?.isVisible = !isInnerDiscover
            customToolbar?.isVisible = false
        }

        if (!isOfferAFirstRow &&
            titleRow.isInvalidForExtendedRow() &&
            !(isCarouselFirstRow && context?.let { DisplayUtils.instance.isTabletDevice(it) } == true)
        ) {
            return
        }
        applyRowBackgrounds()
    }

    /**
     * Applies system bars edge-to-edge padding and insets.
     */
    private fun applyEdgeToEdge() {
        // Guarded by fitsSystemWindows, so it runs once until applyStatusBarColor clears that flag
        // again.
        val activity = baseActivity ?: return
        activity.findViewById<View>(R.id.coordinator)?.let { window ->
            if (!window.fitsSystemWindows) {
                window.applyInsetsPadding(true, true)
                activity.applyFullscreenFlags()
                window.fitsSystemWindows = true
                appBarLayout?.setMargins(top = 0)
                ViewCompat.requestApplyInsets(window)
                window.setPadding(0, 0, 0, 0)

                recyclerView?.run {
                    // Uses the scroll offset (inset plus action bar) once an adapter exists, and
                    // otherwise the double spacing dimension.
                    val updatedPaddingTop = this@DiscoveryFragment.adapter?.let { adapterCallback.getScrollOffset() } ?: window.context.spaceDouble
                    updatePadding(top = updatedPaddingTop)
                }
            }
        }
    }

    /**
     * Shows the offer container and makes the toolbar background transparent.
     */
    private fun applyRowBackgrounds() {
        // Top padding 0 lets the first row draw under the transparent app bar and title.
        applyStatusBarColor(getStatusBarColorRes())
        offerContainer?.isVisible = true
        recyclerView?.updatePadding(top = 0)

        appBarLayout?.background = null
        toolbarDetailsTitle?.background = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            statusBarBackground?.apply {
                isVisible = headerBackgroundView?.background != null
                background = ContextCompat.getColor(context, getStatusBarColorRes()).toDrawable()
            }
        }
    }

    /**
     * Applies the status bar color and listens for window insets.
     */
    private fun applyStatusBarColor(statusBarColorRes: Int) {
        // Clearing fitsSystemWindows here lets the next applyEdgeToEdge call run again. The insets
        // callback holds the fragment only weakly, so the coordinator view does not keep it alive.
        val activity = activity ?: return
        val window = activity.findViewById<View?>(R.id.coordinator)
        window?.setInsetsMargin(true, true)
        window?.fitsSystemWindows = false
        window?.setPadding(0, 0, 0, 0)

        activity.applyStatusBarFlags()
        activity.window.statusBarColor = getColor(activity, statusBarColorRes)
        window?.let { ViewCompat.requestApplyInsets(it) }
        val fragmentRef = WeakReference(this@DiscoveryFragment)
        window?.applyInsetsPadding { _, windowInsets ->
            fragmentRef.get()?.applyWindowInsets(windowInsets)
        }
    }

    /**
     * Applies safe paddings from WindowInsets.
     */
    private fun applyWindowInsets(windowInsets: WindowInsetsCompat) {
        // Sizes the header pieces from the system-bar insets. Example: a 24 px top inset and a 56
        // px action bar give the custom toolbar a height of 80 and set topInsent to 80. The offer
        // background then grows to the bottom of whichever bar is visible, and the window gets the
        // bottom inset as padding.
        val activity = activity ?: return
        val window = activity.findViewById<View?>(R.id.coordinator) ?: return

        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

        val appBarSize =
            (baseActivity?.resolveDimensionAttr(MaterialR.attr.actionBarSize) ?: 0)
        customToolbar?.run {
            updateLayoutParams<CoordinatorLayout.LayoutParams> {
                topInsent = insets.top + appBarSize
                height = insets.top + appBarSize
            }
        }
        statusBarBackground?.setLayoutSize(height = insets.top)
        appBarLayout?.setMargins(top = insets.top)

        val offerY: Int =
            if (appBarLayout?.isVisible == true) {
                appBarLayout?.bottom
            } else {
                customToolbar?.bottom
            } ?: 0
        offerBackground?.setLayoutSize(height = offerY)
        window.setPadding(
            window.paddingLeft,
            window.paddingTop,
            window.paddingRight,
            insets.bottom
        )
        activity.findViewById<CastView?>(R.id.avod)
            ?.setMargins(top = insets.top)
        toolbarDetailsTitle?.updatePadding(top = insets.top)

        // Rebinds the first row so it picks up the new insets and offsets.
        adapter?.takeIf { it.itemCount > 0 }?.notifyItemChanged(0)
    }

    /**
     * Nothing happens unless the main component is a DiscoveryComponent. The "home" id reloads
     * only while the state is not already Populated; any other id reloads on every call.
     */
    internal fun loadDiscovery() {
        val discoveryComponent = component.mainComponent as? DiscoveryComponent ?: return
        if (component.id.lowercase(Locale.ROOT) == "home".lowercase(Locale.ROOT)) {
            if (discoveryViewModel.viewState.value !is ViewState.Populated) {
                discoveryViewModel.loadDiscoveryRows(component, discoveryComponent.discoveryName, navAssetTitle)
            }
        } else {
            discoveryViewModel.loadDiscoveryRows(component, discoveryComponent.discoveryName, navAssetTitle)
        }
    }

    /**
     * Observes AVOD ads availability.
     */
    private fun observeAvodData() {
        // Each emitted ad payload goes to the host's show method together with the banner
        // listener, and only while the view is at least STARTED.
        val owner = viewLifecycleOwner
        val adsFlow = discoveryViewModel.adsFlow
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                adsFlow.collect { avodData ->
                    mainActivityHost?.show(avodData, bannerListener)
                }
            }
        }
    }

    /**
     * Observes deletable type change and notifies adapter.
     */
    private fun observeDeletableQueries() {
        // The old job is cancelled first, so a repeated call does not leave two collectors
        // running.
        observeDeletable?.cancel()
        observeDeletable = discoveryViewModel.observeDeletableTypes(
            viewLifecycleOwner.lifecycleScope,
            ::onQueryChanged
        )
    }

    /**
     * Forwards the query to the adapter, which decides which rows to refresh.
     */
    private fun onQueryChanged(query: String) {
        adapter?.notifyQueryChanged(query)
    }

    /**
     * Observes updated discovery rows.
     */
    private fun observeRows() {
        // Only an emitted row equal to the current first row updates the header, because the
        // header depends on nothing else.
        val rowUpdates = discoveryViewModel.emptyRowEventFlow
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                rowUpdates.collect { discoveryRow ->
                    if (discoveryRow == firstRow) {
                        updateRowChrome(
                            discoveryViewModel.discoveryTitleRow,
                            isOfferHighlightFirst,
                            navAssetTitle,
                            isCarouselRow
                        )
                    }
                }
            }
        }
    }

    /**
     * Observes refresh events and reloads the discovery.
     */
    private fun observeLoadingState() {
        // Every marker change calls loadDiscovery, which for the home component skips the reload
        // while it is already populated.
        val markersChanged = discoveryViewModel.markersChanged
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                markersChanged.collect {
                    loadDiscovery()
                }
            }
        }
    }

    /**
     * Shows no content fallback message.
     */
    private fun showEmptyError() {
        emptyView?.run {
            isVisible = true
            // The text comes from the translator under a fixed key with no parameters.
            text = translator.translateWithCode("sg.ui.error.no_content", null)
        }
    }

    /**
     * Shows a custom toolbar for inner discover rows.
     */
    private fun showCustomToolbar() {
        // Records the inner toolbar mode so onStart picks the details status bar color.
        isInnerDiscoverWithToolbar = true
        appBarLayout?.isVisible = false
        customToolbar?.isVisible = true
    }

    private val baseActivity: FragmentActivity?
        get() = baseActivityRef.get()

    private val isInnerDiscoverWithToolbarArgument: Boolean
        get() = arguments?.containsKey("inner_discovery_with_toolbar") == true &&
            arguments?.getBoolean("inner_discovery_with_toolbar") == true

    private val isInnerDiscover: Boolean
        get() = arguments?.containsKey("inner_discovery") == true &&
            arguments?.getBoolean("inner_discovery") == true

    /**
     * False for an empty list, otherwise true when the first row's render type is OfferHighlight.
     */
    internal val isOfferHighlightFirst: Boolean
        get() {
            val rows = discoveryViewModel.discoveryRowList
            return if (rows.isEmpty()) {
                false
            } else {
                rows[0].renderType == RenderType.OfferHighlight
            }
        }

    internal val isCarouselRow: Boolean
        get() = firstRow?.renderType == RenderType.Carousel

    /**
     * Null when the view model has no rows yet.
     */
    internal val firstRow: DiscoveryRow?
        get() = discoveryViewModel.discoveryRowList.getOrNull(0)

    /**
     * Status bar tinted with the overlay color while the header background exists, and otherwise
     * transparent.
     */
    private fun applyTransparentStatusBar() {
        appBarLayout?.background = null
        activity?.let { activity ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                statusBarBackground?.background =
                    ContextCompat.getColor(activity, getStatusBarColorRes()).toDrawable()
            }
            activity.window.statusBarColor = getColor(activity, getStatusBarColorRes())
        }
    }

    /**
     * Status bar, backing view and app bar all take ColorRes2.background, so the header looks
     * solid while the controls are hidden.
     */
    private fun applyOpaqueStatusBar() {
        activity?.let { activity ->
            activity.window.statusBarColor = getColor(activity, ColorRes2.background)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                statusBarBackground?.background =
                    ContextCompat.getColor(activity, ColorRes2.background).toDrawable()
            }
            appBarLayout?.background =
                ContextCompat.getColor(activity, ColorRes2.background).toDrawable()
        }
    }

    /**
     * headerBackgroundView is offerBackground, so the overlay color is used only after a
     * background has been set on it, as animateViewVisibility does on first show.
     */
    private fun getStatusBarColorRes(): Int =
        if (headerBackgroundView?.background != null) ColorRes2.playerBackgroundOverlay else ColorRes2.transparent

    /**
     * Uses the fragment's scope rather than the view's, so login keeps running after the view is
     * destroyed.
     */
    override fun onSignUpStateChanged(isSignUp: Boolean) {
        lifecycleScope.launch {
            loginHandler.startLogin(requireActivity(), isSignUp)
        }
    }

    override fun onListRefreshed() {
        DialogHelper.showSubscribeDialog(
            activity = requireActivity(),
            titleKey = "sg.ui.signup.subscribe",
            messageKey = "sg.ui.signup.other_device",
            cancelable = true,
            negativeButtonKey = "sg.ui.action.cancel"
        )
    }

    /**
     * Ignored when the activity is not a NavHandler.
     */
    override fun onShortNavClicked(navAssets: ShortNav, amplitudeParams: UserPreferences?) {
        (baseActivityRef.get() as? NavHandler)?.let { handler ->
            NavRouter.routeNavAsset(
                handler,
                navAssets,
                discoveryViewModel.featureLevel,
                amplitudeParams
            )
        }
    }

    /**
     * The page-changed event is sent first in every case. A non-blank more-asset id opens that
     * asset; otherwise a more entry flagged same goes through onRowDismissed without a deletable
     * type; otherwise the row opens only when a deletable type is given.
     */
    override fun onSeeAllButtonClick(discoveryRow: DiscoveryRow, deletableType: DeletableType?) {
        val pageId = requireContext().getCurrentPageId()
        ExApplication.dependencies.getGoogleConsentManager().eventPageChanged(pageId, discoveryRow.title)
        if (!discoveryRow.discoveryRowMore?.assetId.isNullOrBlank()) {
            discoveryRow.discoveryRowMore?.let { openMoreAsset(it, discoveryRow.clickAction) }
        } else if (discoveryRow.discoveryRowMore != null && discoveryRow.discoveryRowMore?.same == true) {
            onRowDismissed(discoveryRow)
        } else {
            deletableType?.let {
                viewLifecycleOwner.lifecycleScope.launch {
                    launchDiscoveryRow(discoveryRow, deletableType)
                }
            }
        }
    }

    override fun onRowDismissed(discoveryRow: DiscoveryRow) {
        viewLifecycleOwner.lifecycleScope.launch {
            launchDiscoveryRow(discoveryRow)
        }
    }

    /**
     * The expiry tracker runs in the view lifecycle scope and calls refreshItemCallback so the
     * adapter can refresh that row.
     */
    override fun onRowRefreshRequested(discoveryRow: DiscoveryRow, refreshItemCallback: () -> Unit) {
        discoveryViewModel.trackRowExpiry(
            discoveryRow,
            refreshItemCallback,
            viewLifecycleOwner.lifecycleScope
        )
    }

    /**
     * A ShortNav asset is routed as navigation, and any other asset is played, autoplaying only
     * for ClickAction.PLAY.
     */
    private fun openMoreAsset(discoveryRowMore: DiscoveryRowMore, action: ClickAction) {
        discoveryRowMore.assetId?.let { assetId ->
            viewLifecycleOwner.lifecycleScope.launch {
                val asset = discoveryViewModel.fetchAssetById(assetId)
                if (asset is ShortNav) {
                    (activity as? NavHandler)?.let {
                        NavRouter.routeNavAsset(it, asset, discoveryViewModel.featureLevel)
                    }
                } else {
                    (activity as? NavHandler)?.let {
                        NavRouter.playAsset(it, asset, action == ClickAction.PLAY)
                    }
                }
            }
        }
    }

    /**
     * The row title serves as both component id and name, and the label falls back to the title
     * when there is no label or no translation. The result comes back through
     * singleComponentActivityContract.
     */
    private suspend fun launchDiscoveryRow(
        discoveryRow: DiscoveryRow,
        deletableType: DeletableType? = null
    ) {
        val componentUid = discoveryRow.title
        val componentName = discoveryRow.title
        val title = discoveryRow.label?.let {
            translator.translateListAsync(it, discoveryRow.labelParams.orEmpty()) ?: discoveryRow.title
        } ?: discoveryRow.title
        singleComponentActivityContract.launch(
            SingleComponentContractData(
                NavComponent(
                    id = componentUid,
                    title = componentName,
                    label = title,
                    icon = null,
                    mainComponent = AssetsComponent(query = discoveryRow.query, seeMoreOrientation = discoveryRow.imageType.type),
                ),
                deletableType
            ),
            baseActivityRef.get()?.makeSceneTransitionOptions()
        )
    }

    /**
     * The title is read before loadDiscovery because it is passed to loadDiscoveryRows.
     */
    private fun readArguments() {
        navAssetTitle = arguments?.getString("toolbar_title")
        loadDiscovery()
        observeAllData()
    }

    companion object {
        /**
         * Duration in milliseconds of the header fade, and the scroll progress that decides
         * whether the header is shown or hidden.
         */
        private const val OFFER_BACKGROUND_FADE_DURATION = 500L
        private const val OFFER_BACKGROUND_VISIBILITY_THRESHOLD = 0.5
    }
}
