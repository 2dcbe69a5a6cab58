/*
 * Shows one discovery row as a vertical staggered grid of portrait image-wall items. setRowData
 * builds a new DiscoveryRowAdapter from the row's display flags, sets up the RecyclerView and
 * fills it with four placeholder items. It then observes the view model's LiveData for the row's
 * query, and asks for a first page only when that LiveData holds no value yet. handleViewState
 * turns each emitted state into an adapter update.
 */
package app.rows

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.di2.Translator
import app.cache.AssetDataLoader
import app.deeplink.spaceHalf
import app.di3.LayoutIds
import app.di3.ViewIds
import app.di3.ViewIds2
import app.discovery.DiscoveryViewModel
import app.discovery.ImageSizer
import app.extensions.createViewScope
import app.member.icons.DisplayUtils
import app.ratio.SpacingItemDecoration
import app.ratio.getAdaptivePadding
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.tvapi.discovery.GenericDiscoveryRowData
import javax.inject.Inject
import kotlinx.coroutines.launch

class DiscoveryRowView2 @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Filled by the component injection in init and passed to every adapter that setRowData
     * creates.
     */
    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var assetDataCollector: AssetDataLoader

    private val recyclerView: RecyclerView

    private var rowData: GenericDiscoveryRowData<DiscoveryRow>? = null
    /**
     * Created once in init and shared by every adapter this view builds, so all rebinds size items
     * the same way.
     */
    private val assetsItemSizeFinder: ImageSizer

    init {
        // Injection must come first, so that translator and assetDataCollector are set before any
        // setRowData call; reading a lateinit field earlier throws
        // UninitializedPropertyAccessException.
        ExApplication.component.inject(this)
        // With a root given, inflate returns that root, so these full-width, wrap-content params
        // apply to this view itself.
        inflate(context, LayoutIds.imageWallRow, this)
                .layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        recyclerView = findViewById(ViewIds.imageWallRecycler)
        assetsItemSizeFinder = ImageSizer(AdapterImageType.PORTRAIT, context, RenderType.ImageWall)
    }

    /**
     * Runs on every bind; when rowData.data is null, only the stored reference changes and the
     * grid keeps its previous adapter.
     */
    fun setRowData(rowData: GenericDiscoveryRowData<DiscoveryRow>) {
        this.rowData = rowData
        rowData.data?.also { row ->
            val rowsAdapter = DiscoveryRowAdapter(
                    isTablet = DisplayUtils.isTabletDevice(context),
                    translator = translator,
                    assetDataCollector = assetDataCollector,
                    assetsItemSizeFinder = assetsItemSizeFinder,
                    hideAssetTitle = row.hideAssetTitle,
                    hideAssetSubtitle = row.hideAssetSubtitle,
                    hideAssetLabels = row.hideAssetLabels,
                    rowTitle = row.title,
                    rowData = rowData,
                    clickAction = row.clickAction
            )

            recyclerView.apply {
                adapter = rowsAdapter
                // Span count comes from an integer resource, so the number of columns can differ
                // per configuration.
                layoutManager = StaggeredGridLayoutManager(
                        /* spanCount = */ resources.getInteger(ViewIds2.imageWallSpanCount),
                        /* orientation = */ StaggeredGridLayoutManager.VERTICAL
                )
                val startEndSpace = recyclerView.context.spaceHalf
                val topBottomSpace = recyclerView.context.spaceHalf
                val itemDecoration = SpacingItemDecoration(
                        horizontalPadding = startEndSpace,
                        bottomPadding = topBottomSpace,
                        insideHorizontalPadding = getAdaptivePadding(recyclerView.context),
                        recyclerView = recyclerView
                )
                // Old decorations are removed before adding the new one; otherwise a second bind
                // would stack two SpacingItemDecorations and double every gap.
                while (itemDecorationCount > 0) {
                    removeItemDecorationAt(0)
                }
                addItemDecoration(itemDecoration)
                setHasFixedSize(true)
                // Turning off nested scrolling keeps the grid from taking scroll gestures that an
                // enclosing scrolling parent should handle.
                isNestedScrollingEnabled = false
            }
            // Four placeholders give the row content at once; the first Populated, Empty or error
            // state replaces them.
            rowsAdapter.updateRows(
                    row = rowData,
                    assets = listOf(PlaceholderAsset(), PlaceholderAsset(), PlaceholderAsset(), PlaceholderAsset()),
                    isScreenLowerThen950 = DisplayUtils.isWidthBelow950(context)
            )

            // Set up the asset observer
            observeNextAssets(rowsAdapter, rowData)
            // Request assets when nothing is cached yet
            if(!hasCachedAssets(rowData.discoveryViewModel, row.query)) {
                // Skipped when a value is cached, because observing already delivers that value,
                // and the observer then calls loadNextPage itself.
                requestAssets(rowData.discoveryViewModel, row.query)
            }
        }
    }

    /**
     * Uses the fragment's view lifecycle owner, so the observer is dropped when that view is
     * destroyed. Each delivered state is handled and then followed by loadNextPage(query, false,
     * 100). A null LiveData from getRowAssets means nothing is observed.
     */
    private fun observeNextAssets(
            adapter: DiscoveryRowAdapter,
            rowData: GenericDiscoveryRowData<DiscoveryRow>
    ) {
        rowData.data?.also { row ->
            val viewModel = rowData.discoveryViewModel
            viewModel.getRowAssets(query = row.query)?.observe(rowData.fragmentViewLifecycleOwner) { viewState ->
                handleViewState(adapter, rowData, viewState, viewModel)
                viewModel.loadNextPage(row.query, false, 100)
            }
        }
    }

    private fun requestAssets(
            discoveryViewModel: DiscoveryViewModel,
            assetsQuery: String) {

        discoveryViewModel.loadNextPage(assetsQuery, true, 100)
    }

    /**
     * A null LiveData counts as not cached, the same as a LiveData with no value.
     */
    private fun hasCachedAssets(discoveryViewModel: DiscoveryViewModel, assetsQuery: String): Boolean {
        return discoveryViewModel.getRowAssets(assetsQuery)?.value != null
    }

    private fun handleViewState(
            adapter: DiscoveryRowAdapter,
            rowData: GenericDiscoveryRowData<DiscoveryRow>,
            viewState: ViewState<NextAssetsModel>,
            viewModel: DiscoveryViewModel
    ) {
        // Any other state falls to else and leaves the current items, placeholders or earlier
        // assets, on screen.
        when (viewState) {
            is ViewState.Populated -> {
                // Inside one coroutine, fetchAssetDetails runs for each asset in turn, and the
                // adapter is updated once with all results. For example, a model with 3 assets
                // makes 3 sequential fetches and then one updateRows call with 3 items and the
                // model's playlist.
                viewState.data.also { model ->
                    createViewScope().launch {
                        // Fetch full details for each asset
                        val assets = model.assets.map {
                            viewModel.fetchAssetDetails(it)
                        }

                        // Set these assets to RecyclerView
                        adapter.updateRows(
                                row = rowData,
                                assets = assets,
                                isScreenLowerThen950 = DisplayUtils.isWidthBelow950(context),
                                playlist = model.playlist
                        )
                    }
                }
            }
            is ViewState.Empty,
            is ViewState.NorvatorError,
            is ViewState.ThrowableError -> {
                // Empty and both error states clear the row to zero items with no playlist, which
                // also removes the placeholders.
                adapter.updateRows(
                        row = rowData,
                        assets = listOf(),
                        isScreenLowerThen950 = DisplayUtils.isWidthBelow950(context),
                        playlist = null
                )
            }
            else -> {
                // Do nothing
            }
        }
    }

    companion object
}
