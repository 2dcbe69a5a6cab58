/*
 * Renders one discovery row as a header (title, see-all button, description, shorts icon) above a
 * RecyclerView of assets supplied by DiscoveryViewModel. bind() rebuilds the layout manager, snap
 * helper, header and a fresh AssetsAdapter, then either launches a one-off fetch for text rows
 * with a "more" target or observes the row's LiveData of ViewState. currentAssets mirrors the last
 * list handed to the adapter, so Loading, Empty and error states can add or strip placeholders or
 * drop the whole row through the removal listener. Horizontal rows page through a scroll listener
 * that is attached on bind and on attach, and removed on detach. On detach the layout manager
 * state is stored in the view model under the adapter's serialisationId, and setupAdapter restores
 * it on the next bind.
 */
package app.norvator.tv.norvator.tvapi.discovery

import app.amplitude.UserPreferences
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ClickAction
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.DiscoveryRowType
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.Style
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.isHorizontal
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.assets.AssetsAdapter
import com.google.android.material.button.MaterialButton
import app.ratio.SpacingItemDecoration
import app.ratio.getAdaptivePadding
import app.discovery.DiscoveryViewModel
import app.discovery.ImageSizer
import app.episodes.SeriesTitleResolver
import app.deeplink.getBrandColor
import app.deeplink.safeSpaceMargin
import app.deeplink.space
import app.deeplink.spaceHalf
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.member.icons.EndlessScrollListener
import palette.Colors
import res.LayoutIds
import app.di3.ViewIds
import styles.TextAppearances
import app.ui.support.ellipsizeEnd
import app.ui.support.setButtonTextOrHide
import app.di2.Translator
import tv.norvator.norvator_components.DimenRes
import tv.norvator.norvator_components.FontImageView
import tv.norvator.norvator_components.GravitySnapHelper

/**
 * Inflates its layout into itself and looks up the child views once; the lateinit fields below
 * must be set before bind runs, and init calls the component's inject for this view first.
 */
class DiscoveryRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val recyclerView: RecyclerView
    private val titleSectionContainer: View
    private val title: TextView
    private val seeAll: MaterialButton
    private val description: TextView
    private val discoveryIcon: FontImageView
    private var adapter: AssetsAdapter? = null
    private var discoveryViewModel: DiscoveryViewModel? = null
    private var scrollListener: EndlessScrollListener? = null
    /**
     * Detaches the observer registered by the previous bind; bind invokes and clears it first, so
     * a recycled view never listens to two rows' LiveData at once.
     */
    private var removeRowAssetsObserver: (() -> Unit)? = null
    /**
     * Coroutine of the last single-asset fetch, cancelled at the start of every bind.
     */
    private var moreAssetJob: Job? = null

    /**
     * Set by bind and read again by onAttachedToWindow and showDeletableAction.
     */
    var discoveryRow: DiscoveryRow? = null

    init {
        ExApplication.component.inject(this)
        orientation = VERTICAL
        // With this view passed as root, inflate returns this view, so the params make the whole
        // row full width and wrap its content height.
        View.inflate(context, LayoutIds.discoveryRowView, this).layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        recyclerView = findViewById(ViewIds.discoveryRowRecycler)
        // Disabled so the inner list does not pass nested scroll events on to a scrolling parent.
        recyclerView.isNestedScrollingEnabled = false
        titleSectionContainer = findViewById(ViewIds.discoveryRowTitleSection)
        title = findViewById(ViewIds.discoveryRowTitle)
        seeAll = findViewById(ViewIds.discoveryRowSeeAll)

        description = findViewById(ViewIds.discoveryRowDescription)
        discoveryIcon = findViewById(ViewIds.discoveryRowIcon)
    }

    private fun setupLayout(style: Style, numberOfElements: Float) {
        val t = context.safeSpaceMargin
        val helper: SnapHelper = GravitySnapHelper(Gravity.START, t)
        recyclerView.layoutManager = createLayoutManager(style, numberOfElements)
        // SnapHelper.attachToRecyclerView throws when an OnFlingListener is already set, and every
        // bind creates a new helper, so the previous helper's listener is cleared first.
        recyclerView.onFlingListener = null
        helper.attachToRecyclerView(recyclerView)
    }


    lateinit var translator: Translator

    /**
     * Grid styles use the render factor truncated to an int as the span count (2.5 gives 2 spans),
     * and GridLayoutManager rejects anything below 1; horizontal styles ignore the factor.
     */
    private fun createLayoutManager(style: Style, numberOfElements: Float): RecyclerView.LayoutManager = when (style) {
        Style.VERTICAL -> GridLayoutManager(context, numberOfElements.toInt())
        Style.HORIZONTAL -> LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        Style.CIRCLE_VERTICAL -> GridLayoutManager(context, numberOfElements.toInt())
        Style.CIRCLE_HORIZONTAL -> LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        Style.NAV_VERTICAL -> GridLayoutManager(context, numberOfElements.toInt())
    }

    private fun bindHeader(discoveryRow: DiscoveryRow, itemClickListener: WeakReference<DiscoveryRowAdapter.RowActionListener>) {
        with(title) {
            setTextAppearance(if (discoveryRow.titleInBrandFont) TextAppearances.discoveryTitleBrand else TextAppearances.discoveryTitle)
            // The title goes through ellipsizeEnd with a limit of 60.
            text = discoveryRow.title.ellipsizeEnd(60)
            visibility = if (discoveryRow.showTitle) VISIBLE else GONE
        }
        with(seeAll) {
            // Shown only with a "more" title and either a target asset or the same-screen flag
            visibility = if (discoveryRow.discoveryRowMore?.title.isNullOrBlank().not()
                && (discoveryRow.discoveryRowMore?.assetId.isNullOrBlank().not() || discoveryRow.discoveryRowMore?.same == true)
            ) VISIBLE else GONE

            // Recolours the button only when getBrandColor returns a colour resource; otherwise
            // the layout's text colour stays.
            context.getBrandColor()?.let {
                setTextColor(ContextCompat.getColor(this.context, it))
            }
            // A label is translated with its params; when there is no label, or translateList
            // returns null, the generic "more" key is used.
            text = discoveryRow.discoveryRowMore?.label?.let {
                translator.translateList(it, discoveryRow.discoveryRowMore?.labelParams.orEmpty())
                    ?: translator.translateArgs("sg.ui.action.more")
            } ?: translator.translateArgs("sg.ui.action.more")

            // This listener captures the row of the current bind; showDeletableAction may replace
            // it later.
            setOnClickListener { view -> onSeeAllClicked(itemClickListener, discoveryRow, view) }
        }

        with(description) {
            this.text = discoveryRow.desc?.ellipsizeEnd(100)
            visibility =
                if (discoveryRow.desc.isNullOrBlank()) GONE else VISIBLE
        }
        with(discoveryIcon) {
            applyIcon(
                "ea16",
                iconColor = ContextCompat.getColor(discoveryIcon.context, Colors.primaryOrBrand)
            )
            // The icon is always applied but shown only for SHORTS rows.
            visibility = if (discoveryRow.type == DiscoveryRowType.SHORTS) VISIBLE else GONE
        }
    }

    private fun onSeeAllClicked(
        itemClickListener: WeakReference<DiscoveryRowAdapter.RowActionListener>,
        discoveryRow: DiscoveryRow,
        view: View
    ) {
        // The listener is held weakly, so once it is gone the click does nothing.
        itemClickListener.get()?.onSeeAllButtonClick(discoveryRow)
    }

    /**
     * Kept so the delete action set later in showDeletableAction can reach the same listener.
     */
    private var itemClickListener: WeakReference<DiscoveryRowAdapter.RowActionListener>? = null

    override fun onDetachedFromWindow() {
        // Keeps the horizontal scroll position so it can be restored when the row is bound again
        discoveryViewModel?.let { vm ->
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            val parcelable = layoutManager?.onSaveInstanceState()
            if (parcelable != null) {
                // Saved only for a non-null, non-blank serialisationId; grids qualify too, since
                // GridLayoutManager extends LinearLayoutManager.
                adapter?.serialisationId?.let { key ->
                    if (key.isNotBlank()) vm.nestedRecyclerViewState[key] = parcelable
                }
            }
        }
        // Removed here and added back by onAttachedToWindow, so a detached row does not keep
        // paging.
        scrollListener?.let { recyclerView.removeOnScrollListener(it) }
        scrollListener = null
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val vm = discoveryViewModel
        val row = discoveryRow
        // Reattaches only for a view that has been bound and has no listener, so a view attached
        // before its first bind gets none until bind.
        if (vm != null && row != null && scrollListener == null) attachScrollListener(vm, row)
    }

    /**
     * Posted so it runs after pending layout; the item is selected before the smooth scroll
     * starts.
     */
    fun scrollToPosition(position: Int) {
        recyclerView.post {
            adapter?.selectPosition(position)
            recyclerView.smoothScrollToPosition(position)
        }
    }

    fun bind(
        discoveryRow: DiscoveryRow,
        discoveryViewModel: DiscoveryViewModel,
        fragmentViewLifecycleOwner: LifecycleOwner,
        itemClickListener: WeakReference<DiscoveryRowAdapter.RowActionListener>,
        getFeedPos: () -> Int,
        assetAdapterCallback: DiscoveryRowAdapter.RowRemovalListener,
        amplitudeParams: UserPreferences?
    ) {
        // Cleared so placeholder and error handling never act on the previous row's assets.
        currentAssets = null

        this.discoveryViewModel = discoveryViewModel
        this.discoveryRow = discoveryRow

        this.itemClickListener = itemClickListener
        val imageSizer = ImageSizer(discoveryRow.imageType, context, discoveryRow.renderType, discoveryRow.style)
        // The render factor is the number of items per screen and becomes the grid span count for
        // vertical styles.
        setupLayout(discoveryRow.style, imageSizer.getRenderFactor())
        if (discoveryRow.renderType != RenderType.Carousel) {
            bindHeader(discoveryRow, itemClickListener)
        }
        // Reserves one image height, so the row keeps its space before assets arrive.
        this@DiscoveryRowView.minimumHeight = imageSizer.getImageHeight()

        with(titleSectionContainer) {
            // Hidden for Text and Carousel rows or when the row reports no title section; Carousel
            // rows also skipped bindHeader above.
            visibility = if (discoveryRow.renderType == RenderType.Text || discoveryRow.isTitleSectionVisible().not() || discoveryRow.renderType == RenderType.Carousel) GONE else VISIBLE
            if (visibility == VISIBLE) {
                // Only a visible title section gets a bottom margin separating it from the list.
                val titleSectionSpacing = this.context.resources.getDimensionPixelSize(DimenRes.titleSectionSpacing)
                (this.layoutParams as LayoutParams)
                    .apply { setMargins(0, 0, 0, titleSectionSpacing) }
                    .also { layoutParams = it }
            }
        }


        setupAdapter(
            discoveryRow.title,
            discoveryRow.style,
            discoveryRow.clickAction,
            discoveryRow.hideAssetTitle,
            discoveryRow.hideAssetSubtitle,
            discoveryRow.hideAssetLabels,
            imageSizer,
            getFeedPos,
            assetAdapterCallback,
            discoveryRow.renderType,
            discoveryRow,
            amplitudeParams,
            discoveryRow.tvApiPosition,
        )

        removeRowAssetsObserver?.invoke()
        removeRowAssetsObserver = null
        // The job is cancelled but not nulled; the next fetch replaces it.
        moreAssetJob?.cancel()
        // Text rows with a "more" target show a single fetched asset instead of a paged query; the
        // callback passed along forwards a row to the removal listener.
        if (discoveryRow.isTextTypeWithMore()) {
            loadSingleAsset(discoveryRow, fragmentViewLifecycleOwner) { row -> onTextRowSelected(assetAdapterCallback, row) }
        } else {
            // getRowAssets may return null, in which case no observer is registered and the
            // removal closure does nothing.
            val rowAssets = discoveryViewModel.getRowAssets(discoveryRow.query)
            val observer = Observer<ViewState<NextAssetsModel>> {
                observeState(this, discoveryRow, discoveryViewModel, assetAdapterCallback, it)
            }
            rowAssets?.observe(fragmentViewLifecycleOwner, observer)
            removeRowAssetsObserver = { rowAssets?.removeObserver(observer) }
        }
        // Called for every row; for non-horizontal styles it only removes the old listener and
        // returns.
        attachScrollListener(discoveryViewModel, discoveryRow)
        // If the LiveData already holds a value, the observer just registered receives it, so no
        // placeholders or first request are needed. Otherwise five placeholders are shown and the
        // first page is requested with true.
        if (hasLoadedData(discoveryViewModel, discoveryRow.query)) return
        showPlaceholdersAndLoad(discoveryViewModel, discoveryRow.query)
    }

    private fun onTextRowSelected(callback: DiscoveryRowAdapter.RowRemovalListener, row: DiscoveryRow) {
        callback.onRowRemoved(row)
    }

    fun showCarousel() {
        adapter?.mode = ComponentFragment.ScreenMode.CAROUSEL
    }

    private fun attachScrollListener(
        viewModel: DiscoveryViewModel,
        discoveryRow: DiscoveryRow
    ) {
        val existingListener = scrollListener
        if (existingListener != null) recyclerView.removeOnScrollListener(existingListener)
        if (!discoveryRow.style.isHorizontal) return

        // The listener casts the layout manager to LinearLayoutManager; horizontal styles always
        // get one from createLayoutManager, so the cast holds here.
        val newListener = ScrollLoadListener(viewModel, discoveryRow, recyclerView.layoutManager)
        recyclerView.addOnScrollListener(newListener)
        scrollListener = newListener
    }

    /**
     * True for any stored value, including Empty and error states, not only populated data.
     */
    private fun hasLoadedData(
        discoveryViewModel: DiscoveryViewModel,
        assetsQuery: String
    ) = discoveryViewModel.getRowAssets(assetsQuery)?.value != null

    private fun observeState(
        view: DiscoveryRowView,
        discoveryRow: DiscoveryRow,
        discoveryViewModel: DiscoveryViewModel,
        assetAdapterCallback: DiscoveryRowAdapter.RowRemovalListener,
        it: ViewState<NextAssetsModel>
    ) {
        view.handleViewState(it, discoveryRow) { onRowSelected(assetAdapterCallback, it) }
        // Vertical rows have no scroll listener, so each state emitted to them requests another
        // page here with false.
        if (discoveryRow.style.isHorizontal.not()) {
            discoveryViewModel.loadNextPage(discoveryRow.query, false)
        }
    }

    private fun onRowSelected(callback: DiscoveryRowAdapter.RowRemovalListener, row: DiscoveryRow) {
        callback.onRowRemoved(row)
    }

    /**
     * Copy of the list last submitted to the adapter, placeholders included; null until a
     * populated state or a single-asset fetch sets it.
     */
    private var currentAssets: ArrayList<ShortAsset>? = null

    private fun showPlaceholdersAndLoad(
        discoveryViewModel: DiscoveryViewModel,
        assetsQuery: String
    ) {
        // currentAssets is left null here, so an Empty or error state arriving next still finds it
        // empty and removes the row.
        adapter?.submitAssets(
            ArrayList<ShortAsset>(5).apply {
                repeat(5) {
                    add(PlaceholderAsset())
                }
            }
        )
        discoveryViewModel.loadNextPage(assetsQuery, true)
    }

    fun setSpacing(smallSpace: Boolean) {
        // Each call adds another decoration; nothing here removes earlier ones, so repeated calls
        // stack their spacing.
        val decoration = if (smallSpace) {
            SpacingItemDecoration(context.spaceHalf, context.spaceHalf, insideHorizontalPadding = getAdaptivePadding(context), recyclerView = recyclerView)
        } else {
            SpacingItemDecoration(context.safeSpaceMargin, context.space, insideHorizontalPadding = getAdaptivePadding(context), recyclerView = recyclerView)
        }
        recyclerView.addItemDecoration(decoration)
    }

    private fun handleViewState(it: ViewState<NextAssetsModel>, discoveryRow: DiscoveryRow, removeRowCallback: (DiscoveryRow) -> Unit) { when (it) {

        is ViewState.Populated -> showPopulated(it)
        is ViewState.Loading -> {
            // Adds one placeholder only when none is present: with [A, B] it becomes [A, B, P],
            // and a later Loading leaves [A, B, P] as is.
            if (currentAssets.isNullOrEmpty() || currentAssets?.any { asset -> asset is PlaceholderAsset } == false) {
                addPlaceholder()
            }
        }

        is ViewState.Empty,
        is ViewState.NorvatorError,
        is ViewState.ThrowableError -> {
            // With nothing shown the row is removed; otherwise only the placeholders are stripped
            // and the loaded assets stay.
            if (currentAssets.isNullOrEmpty()) removeRowCallback(discoveryRow)
            else removePlaceholders()
        }

        else -> {}
    } }

    private fun showPopulated(it: ViewState.Populated<NextAssetsModel>) {
        // The populated list replaces currentAssets wholesale, which also drops any placeholders.
        currentAssets = ArrayList(it.data.assets)
        adapter?.let { adapter ->
            adapter.isSeriesGrouped = it.data.seriesGrouped
            adapter.playlist = it.data.playlist
            adapter.isDeletable = it.data.deletableType != null
            adapter.submitAssets(
                it.data.assets
            ) {
                // The adapter starts with PREVENT; switching to ALLOW in the submit callback lets
                // restored scroll state apply only once real items are in place.
                allowStateRestoreOnPopulate(adapter)
            }
        }
        // The delete action takes the button only when the header left it hidden.
        if (seeAll.visibility != VISIBLE && it.data.deletableType != null) {
            showDeletableAction(it.data.deletableType)
        }
        // Clears the endless listener's loading flag so further scrolling can request the next
        // page.
        scrollListener?.setLoading(false)
    }

    private fun showDeletableAction(deletableType: DeletableType?) {
        with(seeAll) {
            // setButtonTextOrHide sets the text or hides the button, but visibility is forced to
            // VISIBLE on the next line either way.
            setButtonTextOrHide(translator.translateArgs("sg.ui.action.all"))
            visibility = VISIBLE

            // Without a bound row the header's see-all listener stays in place.
            discoveryRow?.let { row ->
                setOnClickListener { view -> onDeleteClicked(this@DiscoveryRowView, row, deletableType, view) }
            }
        }
    }

    private fun onDeleteClicked(rowView: DiscoveryRowView, discoveryRow: DiscoveryRow, deletableType: DeletableType?, clickedView: View?) {
        // Uses the overload that also carries the deletable type.
        rowView.itemClickListener?.get()?.onSeeAllButtonClick(discoveryRow, deletableType)
    }

    lateinit var preferredLocale: StateFlow<Locale>
    lateinit var seriesVodSubtitleProvider: SeriesTitleResolver

    /**
     * A new adapter is built on every bind; the row title serves as both feedID and rowTitle, and
     * galleryId is passed as tvApiPosition.
     */
    private fun setupAdapter(
        title: String,
        style: Style,
        clickAction: ClickAction,
        hideTitle: Boolean,
        hideSubtitle: Boolean,
        hideLabels: Boolean,
        itemSizer: ImageSizer,
        getFeedPos: () -> Int,
        assetAdapterCallback: AssetsAdapter.Callback,
        renderType: RenderType,
        discoveryRow: DiscoveryRow?,
        amplitudeParams: UserPreferences?,
        galleryId: String?
    ) {
        // The locale is read once from the StateFlow, so a later locale change reaches the adapter
        // only on the next bind.
        adapter = AssetsAdapter(
            callback = assetAdapterCallback,
            adapterType = style.adapterType,
            assetsItemSizeFinder = itemSizer,
            feedID = title,
            rowTitle = title,
            feedPos = getFeedPos,
            clickAction = clickAction,
            hideAssetTitle = hideTitle,
            hideAssetSubtitle = hideSubtitle,
            hideAssetLabels = hideLabels,
            renderType = renderType,
            seriesVodSubtitleProvider = seriesVodSubtitleProvider,
            locale = preferredLocale.value,
            row = discoveryRow,
            amplitudeParamsInterface = amplitudeParams,
            tvApiPosition = galleryId,
            internalId = discoveryRow?.internalId,
        ).apply {
            // PREVENT stops the RecyclerView from applying saved state before any items are
            // submitted.
            stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
        }
        recyclerView.adapter = adapter

        // Restores the scroll position saved when the view was last detached
        discoveryViewModel?.let { vm ->
            adapter?.serialisationId?.let { key ->
                if (key.isNotBlank() && vm.nestedRecyclerViewState.containsKey(key)) {
                    val state = vm.nestedRecyclerViewState[key]
                    // The entry is removed once read, so a saved position is restored a single
                    // time.
                    vm.nestedRecyclerViewState.remove(key)
                    (recyclerView.layoutManager as? LinearLayoutManager)?.onRestoreInstanceState(state)
                }
            }
        }
    }

    private fun addPlaceholder() {
        // Does nothing while currentAssets is null; otherwise appends one placeholder and submits
        // the new list.
        currentAssets?.toMutableList()?.run {
            add(PlaceholderAsset())
            currentAssets = ArrayList(this)
            adapter?.submitAssets(this)
        }
    }

    private fun removePlaceholders() {
        // Keeps only real assets; on null currentAssets nothing is submitted.
        currentAssets?.filterNot { it is PlaceholderAsset }
            ?.let {
                currentAssets = ArrayList(it)
                adapter?.submitAssets(it)
            }
    }

    private fun loadSingleAsset(row: DiscoveryRow, lifecycleOwner: LifecycleOwner, callback: (DiscoveryRow) -> Unit) {
        // Fetches the single "more" asset of the text row without blocking the main thread; the
        // next bind cancels it
        moreAssetJob = lifecycleOwner.lifecycleScope.launch {
            // A null view model or a null result leaves the shown list unchanged; either way the
            // loading flag is cleared below.
            discoveryViewModel?.fetchRowMoreAsset(row, callback)?.let {
                val assets = arrayListOf(it)
                currentAssets = assets
                adapter?.let { adapter ->
                    adapter.submitAssets(assets) {
                        allowStateRestoreOnLoad(adapter)
                    }
                }
            }
            scrollListener?.setLoading(false)
        }
    }
    /**
     * Same switch to ALLOW as for populated data, applied after the single asset is committed.
     */
    private fun allowStateRestoreOnLoad(adapter: AssetsAdapter) {
        adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.ALLOW
    }
    private fun allowStateRestoreOnPopulate(adapter: AssetsAdapter) {
        adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.ALLOW
    }

    /**
     * Requests the next page with false whenever EndlessScrollListener calls onLoadMore; it is
     * built with 2 as its second argument and needs a LinearLayoutManager.
     */
    private class ScrollLoadListener(private val viewModel: DiscoveryViewModel, private val discoveryRow: DiscoveryRow, manager: RecyclerView.LayoutManager?) :
        EndlessScrollListener(manager as LinearLayoutManager, 2) {
        override fun onLoadMore() {
            viewModel.loadNextPage(this.discoveryRow.query, false)
        }
    }

    companion object
}
