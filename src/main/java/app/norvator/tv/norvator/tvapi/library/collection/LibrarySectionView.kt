/*
 * Base for a titled library section: a vertical layout holding a title and a RecyclerView, whose
 * adapter, layout manager and data type come from subclasses. Subclasses call bindSection. The
 * first call configures the recycler once through setupSectionRecycler, and each later call swaps
 * in a freshly created adapter.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.amplitude.UserPreferences
import app.deeplink.safeSpaceMargin
import app.deeplink.spaceDouble
import app.ratio.SpacingItemDecoration
import app.ratio.getAdaptivePadding
import res.R
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.ui.support.setMatchWidthWrapHeight

abstract class LibrarySectionView<Adapter: RecyclerView.Adapter<*>, Data, ViewModel: androidx.lifecycle.ViewModel>(
        context: Context,
        val adapterType: AdapterType
) : LinearLayout(context) {

    /**
     * Null until the first bind, and that null state is what selects the one-time recycler setup
     * in bindSection.
     */
    protected var adapter: Adapter? = null
    /**
     * Replaced on every bind with the view model passed to bindSection.
     */
    protected var viewModel: ViewModel? = null
    private var section_title: TextView
    private var section_assets: RecyclerView

    /**
     * The layout is inflated into this view itself, so the title and recycler lookups must come
     * after it.
     */
    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_tvapi_vod_section, this)
        setMatchWidthWrapHeight()
        section_title = findViewById(R.id.section_title)
        section_assets = findViewById(R.id.section_assets)
    }

    protected fun getRecyclerView() = section_assets

    /**
     * Always builds a new adapter through createAdapter and attaches it, replacing any previous
     * one.
     */
    private fun setSectionAdapter(imageType: AdapterImageType, showMoreClickListener: ((LibraryFilterComponent) -> Unit)?, data: Data, userPreference: UserPreferences?) {
        adapter = createAdapter(imageType, showMoreClickListener, data, userPreference)
        section_assets.adapter = adapter
    }

    protected fun bindSection(data: Data, viewModel: ViewModel, title: String?, imageType: AdapterImageType, showMoreClickListener: ((LibraryFilterComponent) -> Unit)?, userPreference: UserPreferences?) {
        section_title.text = title
        this.viewModel = viewModel

        // When adapter is set, the right side is just adapter and the assignment changes nothing;
        // when it is null, setup runs and the method returns early.
        adapter = adapter ?: run {
            setupSectionRecycler(imageType, showMoreClickListener, data, userPreference)
            return
        }
        setSectionAdapter(imageType, showMoreClickListener, data, userPreference)
    }

    abstract fun createLayoutManager(imageType: AdapterImageType): RecyclerView.LayoutManager
    abstract fun createAdapter(imageType: AdapterImageType, showMoreClickListener: ((LibraryFilterComponent) -> Unit)?, data: Data, userPreference: UserPreferences?): Adapter

    protected open fun setupSectionRecycler(imageType: AdapterImageType, showMoreClickListener: ((LibraryFilterComponent) -> Unit)?, data: Data, userPreference: UserPreferences?) {
        // In this base version the decoration is added only on the first bind, since adding it
        // again would stack another decoration's spacing.
        section_assets.addItemDecoration(SpacingItemDecoration(context.safeSpaceMargin, context.spaceDouble, 0, getAdaptivePadding(context), section_assets))
        section_assets.layoutManager = createLayoutManager(imageType)

        // Fixed size lets RecyclerView skip re-measuring itself on adapter changes. Disabling
        // nested scrolling stops it passing scrolls to a parent, and clipToPadding false lets
        // items draw into the padding.
        section_assets.setHasFixedSize(true)
        section_assets.isNestedScrollingEnabled = false
        section_assets.clipToPadding = false

        setSectionAdapter(imageType, showMoreClickListener, data, userPreference)
    }
}
