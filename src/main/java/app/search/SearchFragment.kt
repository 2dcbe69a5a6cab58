/*
 * Runs a search screen with a text field, a results list, an empty-state panel, a progress bar and
 * an optional child discovery page. Text of three or more characters goes to
 * SearchViewModel.search, and shorter text switches to the empty mode. Results come back through
 * the view model's searchQueryFlow, which StateEmitter collects once the view is resumed; each
 * state then decides which of the list, empty view, progress bar and discovery container is shown.
 * A keyboard listener added in onStart and removed in onStop hides or shows the toolbar. View
 * references are dropped in onDestroyView, so every access goes through safe calls.
 */
package app.search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.createViewModelLazy
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.amplitude.UserPreferences
import amplitude.AssetAmplitudeData
import app.assets.AssetsAdapter
import app.cache.FragmentSupplier
import app.cache.DefaultViewModelFactoryProvider
import app.cache.ViewModelStoreSupplier
import app.cache.addKeyboardVisibilityListener
import app.cache.removeKeyboardVisibilityListener
import app.cache.showKeyboard
import app.navigation.NavHandler
import app.navigation.NavRouter
import res.R
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.DiscoveryComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.model.tvapi.components.SearchComponent
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import tv.norvator.norvator_components.FontImageView

class SearchFragment : ComponentFragment<SearchComponent>() {

    companion object {
        const val TAG = "SEARCH_FRAGMENT"

        const val FIELD_PAGE_ID = "page_id"
    }

    /**
     * Each mode carries the translation key that updateEmptyView puts into emptyViewText.
     */
    enum class EmptyViewMode(val translationKey: String) {
        NO_RESULTS("sg.ui.search.no_results"),
        AT_LEAST_3_CHARS("sg.ui.search.information")
    }

    /**
     * Holds the query state and the saved list scroll state, which must outlive the view because
     * onStop writes to it and setupRecyclerView reads it back.
     */
    private val searchViewModel: SearchViewModel by createViewModelLazy(
        SearchViewModel::class,
        ViewModelStoreSupplier(FragmentSupplier(this)),
        factoryProducer = DefaultViewModelFactoryProvider
    )

    private var searchRecyclerView: RecyclerView? = null

    private var emptyView: ConstraintLayout? = null
    private var searchFragmentContainer: FrameLayout? = null
    private var emptyViewText: TextView? = null
    private var searchLayout: ConstraintLayout? = null
    private var searchEditText: EditText? = null
    private var dismissIcon: FontImageView? = null
    private var progressBar: ContentLoadingProgressBar? = null

    /**
     * Set when a dismiss icon animation starts and cleared in its end action, so a hide request
     * cannot start while another animation is still running.
     */
    private var viewPropertyAnimatorRunning = false
    /**
     * Lazy because requireContext needs an attached fragment; it is first read when the dismiss
     * icon animates.
     */
    private val iconAnimationDuration by lazy { readAnimationDuration() }

    /**
     * Last keyboard state the listener reported, so the listener reacts only to changes between
     * shown and hidden.
     */
    private var keyboardIsVisible = false
    /**
     * Kept so onStop can remove the same listener instance that onStart registered.
     */
    private var keyboardVisibilityListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Null while the empty mode is shown; showRows builds a new one through setupRecyclerView
     * before it submits rows.
     */
    private var adapter: CollectionRowAdapter? = null

    /* Callback from adapter */
    private val assetAdapterCallback = object : AssetsAdapter.Callback {
        // Asset, short, load-more and refresh events are ignored on this screen; only nav clicks
        // and analytics data are handled.
        override fun onAssetClick(asset: ShortAsset) {
        }

        override fun onShortClick(short: ShortShort, userPreferences: UserPreferences?) {
        }

        override fun onNavClick(navAsset: ShortNav, userPreferences: UserPreferences?) {
            (activity as? NavHandler)?.let {
                // Routing happens only when the host activity implements NavHandler; otherwise the
                // click does nothing.
                NavRouter.routeNavAsset(it, navAsset, searchViewModel.featureLevel)
            }
        }

        override fun onAssetAmplitude(asset: ShortAsset, assetAmplitudeData: AssetAmplitudeData) {
            FragmentNavigator.trackAssetFromData(requireContext(), asset, assetAmplitudeData)
        }

        override fun onLoadMore() {
        }

        override fun onRefresh() {
        }
    }

    /**
     * For example, arguments holding page_id "x" give {"page_id": "x"}, and arguments without it
     * give null.
     */
    override val extraParams: Map<String, String>? get() {
        val pageId = arguments?.getString(FIELD_PAGE_ID)
        return if (pageId != null) mapOf(FIELD_PAGE_ID to pageId) else null
    }

    override val screenName: String get() = "search"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_search, container, false)

    override fun onDestroyView() {
        adapter = null
        searchRecyclerView = null
        searchFragmentContainer = null
        emptyView = null
        emptyViewText = null
        searchLayout = null
        searchEditText = null
        // The click listener lambda captures the fragment, so it is cleared before the view
        // reference is dropped.
        dismissIcon?.setOnClickListener(null)
        dismissIcon = null
        progressBar = null

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        /* If search layout and list are visible, focus search */
        if (searchLayout?.visibility == View.VISIBLE && searchRecyclerView?.visibility == View.VISIBLE) {
            // When a query was restored, searchLayout is GONE, so resuming with results does not
            // pop up the keyboard.
            focusSearchInput()
        }
    }

    override fun onStart() {
        super.onStart()
        // When the keyboard closes, the field loses focus and the toolbar comes back, and an empty
        // field also resets the view model; when it opens, the toolbar is hidden.
        keyboardVisibilityListener = requireActivity().addKeyboardVisibilityListener { isKeyboardVisible ->
            if (!isKeyboardVisible && keyboardIsVisible) {
                searchEditText?.clearFocus()
                toolbar?.visibility = View.VISIBLE
                if (searchEditText?.text.isNullOrEmpty()) {
                    searchViewModel.reset()
                }
            } else if (isKeyboardVisible && !keyboardIsVisible) {
                toolbar?.visibility = View.GONE
            }
            // Updated after both branches so repeated callbacks with the same state do nothing.
            keyboardIsVisible = isKeyboardVisible
        }
    }

    override fun onStop() {
        keyboardVisibilityListener?.let {
            // Removing the listener here matches the add in onStart, so each start registers
            // exactly one listener.
            requireActivity().removeKeyboardVisibilityListener(it)
        }

        /* Save the recycler scrolled position */
        (searchRecyclerView?.layoutManager as? LinearLayoutManager)?.apply {
            // setupRecyclerView restores this state once and then clears it.
            searchViewModel.recyclerState = onSaveInstanceState()
        }
        searchViewModel.animateRowOnBind = false
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound before state is observed or restored, since both touch these
        // references.
        bindViews(view)
        observeViewState()
        restoreSearchState()
    }

    private fun bindViews(view: View) {
        searchRecyclerView = view.findViewById(R.id.rv_search_list)
        searchFragmentContainer = view.findViewById(R.id.search_fragment_container)
        emptyView = view.findViewById(R.id.empty_view)
        emptyViewText = view.findViewById(R.id.empty_view_text)
        searchLayout = view.findViewById(R.id.search_layout)
        searchEditText = view.findViewById(R.id.et_search)
        dismissIcon = view.findViewById(R.id.ic_dismiss)
        progressBar = view.findViewById(R.id.pb_search)
        setupRecyclerView()
    }

    private fun observeViewState() {
        val flow = searchViewModel.searchQueryFlow
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            /* collect only once the view is resumed */
            val job = launch(start = CoroutineStart.LAZY) {
                flow.collect(StateEmitter())
            }
            owner.withResumed {
                job.start()
            }
        }
    }

    private inner class StateEmitter : FlowCollector<ViewState<List<CollectionRow>>?> {
        override suspend fun emit(viewState: ViewState<List<CollectionRow>>?) {
            // A non-null state first goes through handleViewState; a null state instead shows the
            // search container, which is the discovery page or the empty view.
            viewState?.let { handleViewState(it) } ?: setSearchContainerVisible(true)

            when (viewState) {
                is ViewState.Populated -> {
                    showRows(viewState.data)

                    /* set session token with the current query */
                    amplitudeSearchQuery = searchViewModel.searchQuery
                    // These counts were just computed by showRows on the line above.
                    amplitudeSearchResultCount = searchResultCount.toString()
                    amplitudeResultVodCount = searchResultVodCount.toString()
                }
                is ViewState.Loading -> {
                    setProgressBarVisible(true)
                }
                else -> {
                }
            }
        }
    }

    private fun showRows(collectionRows: List<CollectionRow>) {
        var resultCount = 0
        var resultVodCount = 0

        // For example, rows with 3 assets (1 VOD) and 2 assets (1 VOD_SERIES) give resultCount 5
        // and resultVodCount 2; a row with null assets adds nothing.
        collectionRows.forEach { collectionRow ->
            collectionRow.assets?.let { assets ->
                resultCount += assets.size
                val vodAssets = assets.filter { it.type == AssetType.VOD || it.type == AssetType.VOD_SERIES }
                resultVodCount += vodAssets.size
            }
        }

        searchResultCount = resultCount
        searchResultVodCount = resultVodCount
        searchRecyclerView?.apply {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
        setProgressBarVisible(false)
        // setEmptyMode drops the adapter, so it is rebuilt here before new rows are submitted.
        if (adapter == null) {
            setupRecyclerView()
        }

        adapter?.submitList(collectionRows)
    }

    private fun setupHintWatcher() {
        dismissIcon?.apply {
            setOnClickListener {
                clearSearch()
            }
            // Content description for accessibility on the clear icon.
            contentDescription = translator.translate("sg.ui.tooltip.search_results_clear")
        }
        // Runs in a coroutine because translateAsync suspends; the text watcher is attached only
        // after the hint has resolved.
        viewLifecycleOwner.lifecycleScope.launch {
            searchEditText?.apply {
                hint = translator.translateAsync("sg.ui.search.inputfield")
                addTextChangedListener(SearchTextWatcher())
            }
        }
    }

    private fun showQueryResults(query: String) {
        // Hides the input layout; the results arrive later through the observed flow.
        searchLayout?.visibility = View.GONE
        search(query)
    }

    private fun setupRecyclerView() {
        searchRecyclerView?.layoutManager = LinearLayoutManager(context)
        // Replaces any earlier adapter, which is why showRows calls this method only when the
        // adapter is null.
        adapter = CollectionRowAdapter(searchViewModel, this, assetAdapterCallback)
        searchRecyclerView?.adapter = adapter
        // Returning false lets the list still scroll, while any touch hides the keyboard and shows
        // the toolbar.
        searchRecyclerView?.setOnTouchListener { _, _ ->
            hideKeyboardAndShowTab()
            false
        }

        // restore scrolled position
        searchViewModel.recyclerState?.let {
            // Cleared before it is applied, so a saved position is restored only once.
            searchViewModel.recyclerState = null
            (searchRecyclerView?.layoutManager as? LinearLayoutManager)?.onRestoreInstanceState(it)
        }
    }

    private fun openDiscoveryPage(searchComponent: SearchComponent) {
        // Returns without opening anything when the component has no discovery page name.
        val discoveryComponent = searchComponent.discoveryPageName?.let { DiscoveryComponent("discovery", it) } ?: return
        val navComponent = searchComponent.discoveryPageName?.let {
            NavComponent(TAG, it, null, null, discoveryComponent)
        } ?: NavComponent(TAG, "", null, null, discoveryComponent)
        // The child fragment receives the nav component and an inner_discovery flag through its
        // arguments.
        showChildFragment(createFragmentForType(discoveryComponent.type).apply {
            arguments = bundleOf(
                "current_navigation_component" to navComponent,
                "inner_discovery" to true
            ) })
    }

    private fun showChildFragment(fragment: ComponentFragment<*>) {
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // The back stack entry lets a back press pop the discovery page.
        transaction.addToBackStack(null)
        transaction.replace(R.id.search_fragment_container, fragment)
        // The commit is skipped once the child manager is destroyed, since committing then would
        // throw; the container is still made visible.
        if (!fragmentManager.isDestroyed) {
            transaction.commit()
        }
        setSearchContainerVisible(true)
    }

    /**
     * A blank name counts as no discovery page.
     */
    private fun hasDiscoveryPage(): Boolean = !mainComponentOrNull()?.discoveryPageName.isNullOrBlank()

    private fun search(query: String) {
        val component = mainComponentOrNull()
        // Label and asset id are null when there is no main component.
        searchViewModel.search(
            query,
            component?.label,
            component?.assetId
        )
    }

    private fun setEmptyMode(emptyViewMode: EmptyViewMode) {
        // Dropping the adapter empties the list until showRows builds a new one.
        adapter = null
        searchRecyclerView?.adapter = null
        updateEmptyView(true, emptyViewMode)
    }

    private fun focusSearchInput() {
        searchEditText?.let {
            it.requestFocus()
            requireContext().showKeyboard(it)
        }
        toolbar?.visibility = View.GONE
    }

    private fun restoreSearchState() {
        /* If query exists, show results */
        mainComponentOrNull()?.let { searchComponent ->
            when {
                /* If search has operational query */
                searchComponent.query != null -> {
                    // Re-read with an elvis because a smart cast is not possible on this property;
                    // a null result returns from the whole method and skips the setText below.
                    val query = searchComponent.query ?: return
                    // This branch does not call setupHintWatcher, so no text watcher or dismiss
                    // listener is installed in this state.
                    showQueryResults(query)
                }
                /* Search has discovery page */
                searchComponent.discoveryPageName != null -> {
                    openDiscoveryPage(searchComponent)
                    setupHintWatcher()
                }
                /* Search has no discovery page, and we have no query */
                else -> {
                    updateEmptyView(true, EmptyViewMode.AT_LEAST_3_CHARS)
                    setupHintWatcher()
                }
            }
        } ?: run {
            updateEmptyView(true, EmptyViewMode.AT_LEAST_3_CHARS)
            setupHintWatcher()
        }

        // Puts the last query back into the field.
        searchEditText?.setText(searchViewModel.previousQuery)
    }

    private inner class SearchTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // For example, "ab" or "   " shows the empty mode and clears previousQuery, while
            // "abc" starts a search.
            if (s.isBlank() || s.length < 3) {
                handleViewState(ViewState.Empty<Any>())
                searchViewModel.previousQuery = ""
            } else {
                search(s.toString())
            }
            // The icon fades in when text enters an empty field, such as the first key or a paste,
            // and fades out when the field becomes empty.
            if (before == 0 && s.isNotEmpty()) {
                dismissIcon?.animateVisibility(true)
            } else if (before > 0 && s.isEmpty()) {
                dismissIcon?.animateVisibility(false)
            }
        }
    }

    private fun setProgressBarVisible(show: Boolean) {
        progressBar?.apply {
            visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    private fun handleViewState(viewState: ViewState<*>) {
        // Every non-null state hides the discovery container first, so results or empty text take
        // its place.
        if (searchFragmentContainer?.visibility == View.VISIBLE) {
            setSearchContainerVisible(false)
        }

        // Loading falls to the else branch, which shows the list; the progress bar is left alone
        // for Loading and hidden for every other state.
        viewLifecycleOwner.lifecycleScope.launch {
            when (viewState) {
                is ViewState.Empty -> setEmptyMode(EmptyViewMode.AT_LEAST_3_CHARS)
                is ViewState.NoResults -> setEmptyMode(EmptyViewMode.NO_RESULTS)
                else -> updateEmptyView(false, EmptyViewMode.AT_LEAST_3_CHARS)
            }
            if (viewState !is ViewState.Loading) {
                setProgressBarVisible(false)
            }
        }
    }

    private fun View.animateVisibility(visible: Boolean) {
        when {
            // A show request always goes ahead, making the view visible before it fades in; a hide
            // request is ignored while another animation runs.
            visible && this.visibility != View.VISIBLE -> visibility = View.VISIBLE
            viewPropertyAnimatorRunning -> return
        }
        viewPropertyAnimatorRunning = true
        /* animate visibility change, end animation with setting visibility = GONE if visible is false */
        this.animate()
            .alpha(if (visible) 1f else 0f)
            .setDuration(iconAnimationDuration)
            .setInterpolator(FastOutSlowInInterpolator())
            .withEndAction {
                // A hide ends with the view GONE, so the invisible icon no longer takes clicks.
                if (!visible) this.visibility = View.GONE
                viewPropertyAnimatorRunning = false
            }
    }

    private fun setSearchContainerVisible(shouldShow: Boolean) {
        // With a discovery page, true shows the container and hides both the list and the empty
        // view; without one, true shows the empty view with the three-character hint.
        hasDiscoveryPage().let { hasDiscovery ->
            if (hasDiscovery) {
                searchFragmentContainer?.apply { visibility = if (shouldShow) View.VISIBLE else View.GONE }
                searchRecyclerView?.apply { visibility = if (!shouldShow) View.VISIBLE else View.GONE }
                emptyView?.apply { visibility = if (!shouldShow) View.VISIBLE else View.GONE }
            } else {
                updateEmptyView(shouldShow, EmptyViewMode.AT_LEAST_3_CHARS)
            }
        }
    }

    private fun updateEmptyView(shouldShow: Boolean, emptyViewMode: EmptyViewMode) {
        // The list and the empty view are always set to opposite visibility.
        emptyView?.apply { visibility = if (shouldShow) View.VISIBLE else View.GONE }
        searchRecyclerView?.apply { visibility = if (!shouldShow) View.VISIBLE else View.GONE }
        emptyViewText?.apply { text = translator.translate(emptyViewMode.translationKey) }
    }

    private fun clearSearch() {
        // Emptying the text lets the text watcher, when attached, switch to the empty mode before
        // the view model is reset.
        hideKeyboardAndShowTab()
        searchEditText?.setText("")
        searchViewModel.reset()
    }

    private fun readAnimationDuration(): Long {
        // A resource integer in milliseconds, used as the dismiss icon's fade duration.
        return requireContext().resources.getInteger(R.integer.config_mediumAnimTime).toLong()
    }

    /**
     * Uses the root view's window token, so the keyboard hides whichever view holds focus; flag 0
     * adds no hide conditions.
     */
    private fun hideKeyboard() {
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(requireView().rootView.windowToken, 0)
    }

    private fun hideKeyboardAndShowTab() {
        // The toolbar is shown before the keyboard is hidden, which matches what the keyboard
        // listener does when the keyboard closes.
        toolbar?.visibility = View.VISIBLE
        hideKeyboard()
    }
}
