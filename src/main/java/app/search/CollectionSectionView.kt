package app.search

import android.content.Context
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.amplitude.UserPreferences
import app.assets.AssetsAdapter
import app.deeplink.safeSpaceMargin
import app.deeplink.spaceQuadruple
import app.di3.LayoutIds
import app.di3.ResourceIds
import app.discovery.ImageSizer
import app.episodes.SeriesTitleResolver
import app.ratio.SpacingItemDecoration
import app.ratio.getAdaptivePadding
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * Section view that shows a titled horizontal row of assets and keeps its scroll state in the search view model
 */
class CollectionSectionView(
    private val seriesVodSubtitleProvider: SeriesTitleResolver,
    private val assetAdapterCallback: AssetsAdapter.Callback,
    context: Context
) : LinearLayout(context) {
    private val section_title: TextView
    private val section_assets: RecyclerView
    private var adapter: AssetsAdapter? = null
    private var model: SearchViewModel? = null
    /**
     * Stays -1 until the first bind, so serialisationId is empty and scroll state is neither saved
     * nor restored.
     */
    private var id = -1

    init {
        orientation = VERTICAL
        View.inflate(context, LayoutIds.section_view, this)
        section_title = findViewById(ResourceIds.section_title)
        section_assets = findViewById(ResourceIds.section_assets)
    }

    /**
     * Gets the current serialisation id.
     * @return the id under which the recyclerview state is saved, or an empty string if not bound yet.
     */
    private val serialisationId: String
        get() = if (id < 0) "" else "$id"

    private fun setupAssets(
        imageType: AdapterImageType,
        amplitudeParamsInterface: UserPreferences?,
        title: String,
        getFeedPos: () -> Int
    ) {
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val horizontalMargin = context.safeSpaceMargin
        val gap = context.spaceQuadruple
        val paddingToReveal = getAdaptivePadding(context)
        val itemDecoration = SpacingItemDecoration(horizontalMargin, gap, insideHorizontalPadding = paddingToReveal, recyclerView = section_assets)
        // Added only once per view, on the first setupAssets call while adapter is still null.
        if (adapter == null) section_assets.addItemDecoration(itemDecoration)
        section_assets.layoutManager = layoutManager
        section_assets.setHasFixedSize(true)
        section_assets.isNestedScrollingEnabled = false
        adapter = AssetsAdapter(
            assetAdapterCallback,
            AdapterType.LINEAR,
            ImageSizer(imageType, context),
            rowTitle = title,
            feedPos = getFeedPos,
            seriesVodSubtitleProvider = seriesVodSubtitleProvider,
            amplitudeParamsInterface = amplitudeParamsInterface
        )
        section_assets.adapter = adapter

        // Restore happens here on every bind, for the id that was just set.
        model?.let { model ->
            if (serialisationId.isNotBlank() && model.nestedRecyclerViewState.containsKey(serialisationId)) {
                val state = model.nestedRecyclerViewState[serialisationId] as Parcelable
                // Removed once applied so a stale state is not reused. The next detach stores a
                // fresh one.
                model.nestedRecyclerViewState.remove(serialisationId)
                section_assets.layoutManager?.let { (it as? LinearLayoutManager)?.onRestoreInstanceState(state) }
            }
        }
    }

    fun bindSection(id: Int, model: SearchViewModel, title: String, assets: List<ShortAsset>, imageType: AdapterImageType, amplitudeParamsInterface: UserPreferences?, getFeedPos: () -> Int) {
        // id and model must be set before setupAssets, which needs both to find a saved scroll
        // state.
        this.id = id
        this.model = model
        section_title.text = title
        // The adapter is rebuilt on each bind so imageType, title and getFeedPos match this section.
        setupAssets(imageType, amplitudeParamsInterface, title, getFeedPos)
        adapter?.replaceAssets(assets)
    }

    /**
     * Saves the horizontal scroll position under the current id so that a later view bound with
     * the same id can restore it.
     */
    override fun onDetachedFromWindow() {
        model?.let { model ->
            if (serialisationId.isNotBlank()) {
                (section_assets.layoutManager as? LinearLayoutManager)?.onSaveInstanceState()?.let {
                    model.nestedRecyclerViewState.put(serialisationId, it)
                }
            }
        }
        // Called after saving, while the layout manager still holds the current position.
        super.onDetachedFromWindow()
    }
}
