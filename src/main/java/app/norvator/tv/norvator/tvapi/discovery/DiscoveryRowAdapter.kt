/*
 * Binds the discovery screen's rows, held in the view model's discoveryRowList, to RecyclerView
 * holders. getItemViewType turns each position into a view type taken from the row's render type
 * or style, adding an offset of 5 at the title position, and onCreateViewHolder builds the
 * matching view and holder. onBindViewHolder wraps the row in GenericDiscoveryRowData with a
 * listener made for that bind and hands it to BaseHolder.bindHolder. Rows with a positive refresh
 * value ask the RowActionListener for a refresh whose completion stamps the row and rebinds its
 * position. Removals and query changes act on the view model's list and then notify the adapter.
 */
package app.norvator.tv.norvator.tvapi.discovery

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import amplitude.AssetAmplitudeData
import app.norvator.tv.norvator.common.ui.tv.ProgramView
import app.norvator.tv.norvator.model.discovery.DiscoveryTitleRow
import app.norvator.tv.norvator.model.discovery.isInvalidForExtendedRow
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.Style
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import app.norvator.tv.norvator.tvapi.library.collection.showcase.DescriptionShowcaseRow
import app.norvator.tv.norvator.tvapi.library.collection.showcase.SignupShowcaseRow
import app.assets.AssetsAdapter
import app.carousel.CarouselView
import app.deeplink.openShortsSearch
import app.deeplink.spaceDouble
import app.rows.DiscoveryRowView2
import app.rows.DiscoveryRowViewHolder2
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.support.applyPadding
import app.amplitude.UserPreferences
import app.member.icons.DisplayUtils
import app.discovery.DiscoveryViewModel
import java.lang.ref.WeakReference

/** Adapter responsible to show the list of discovery rows. It delegates its data to the provided [DiscoveryViewModel]. */
class DiscoveryRowAdapter(
        private val discoveryViewModel: DiscoveryViewModel,
        private val fragmentViewLifecycleOwner: LifecycleOwner,
        private val itemClickListener: WeakReference<RowActionListener>,
        private val adapterCallback: WeakReference<AdapterCallback>,
    val amplitudeParams: UserPreferences,
        val topSpace: Int
) : RecyclerView.Adapter<BaseHolder<out Any, out Any?>>() {

    companion object {
        /**
         * Offset added to a style view type at the title position, so style types 0 to 4 become 5
         * to 9, which is the range TitleRowViewHolder accepts in onCreateViewHolder.
         */
        private const val VIEW_TYPE_MODIFICATION = 5
    }

    /** Communicates actions triggered by the user on the rows to the holding screen. */
    interface RowActionListener {
        fun onListRefreshed()
        fun onSeeAllButtonClick(discoveryRow: DiscoveryRow, deletableType: DeletableType? = null)
        fun onSignUpStateChanged(isSignUp: Boolean)
        fun onRowDismissed(discoveryRow: DiscoveryRow)
        /**
         * Reached from the listener built in onBindViewHolder when a nav asset in a row is
         * clicked.
         */
        fun onShortNavClicked(navAssets: ShortNav, amplitudeParams: UserPreferences?)
        /**
         * The callback given here, when run, calls onRowRefreshed for the bound row and holder,
         * which updates the row's timestamp and rebinds its position.
         */
        fun onRowRefreshRequested(discoveryRow: DiscoveryRow, refreshItemCallback: () -> Unit)
    }

    /** Callbacks handed to the bound rows. */
    interface AdapterCallback {
        /**
         * Passed to BaseHolder.bindHolder on every bind, so each holder type receives the same
         * weak reference as its bind callback.
         */
        fun setControlsVisible(visible: Boolean)
        fun setOverlayVisible(visible: Boolean)
        fun onScrollProgress(percentage: Float)

        fun getScrollOffset() : Int
    }

    /** Asset callbacks that can also remove a row from the adapter. */
    interface RowRemovalListener : AssetsAdapter.Callback {
        /**
         * The bind-time listener posts this to the item view, so removeRowFromAdapter runs later
         * on the main thread rather than inside the bind or layout that triggered it.
         */
        fun onRowRemoved(discoveryRowForRemoval: DiscoveryRow)
    }

    /**
     * Shared by the nested asset lists of the standard, title and carousel holders, so item views
     * scrolled out of one row can be reused by another.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    /**
     * The viewType must come from getItemViewType; for example 7 falls in the title range and
     * builds a TitleRowViewHolder whose spacing is decided by Style.isSmallSpaceStyle(7), while a
     * value such as 10 or 14 throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<out Any, out Any?> =
        when {
            DiscoveryRowViewHolder.viewType.contains(viewType) -> {
                val view = DiscoveryRowView(parent.context)
                // Spacing is read from the view type itself, so the style has to be encoded in the
                // type number for this holder to be built correctly.
                view.setSpacing(Style.isSmallSpaceStyle(viewType))
                DiscoveryRowViewHolder(view, viewPool)
            }
            TitleRowViewHolder.viewType.contains(viewType) -> {
                val view = DiscoveryTitleView(parent.context)
                view.setSmallSpace(Style.isSmallSpaceStyle(viewType))
                TitleRowViewHolder(view, viewPool)
            }
            // Types 11, 12, 13 and 15 are the values getItemViewType returns for
            // ProgramsHighlight, OfferHighlight, ImageWall and Carousel rows outside the title
            // position.
            viewType == 11 -> ProgramsHighlightViewHolder(
                DescriptionShowcaseRow(parent.context, discoveryViewModel.translator)
            )
            viewType == 12 -> OfferHighlightViewHolder(
                SignupShowcaseRow(
                    parent.context,
                    discoveryViewModel.translator,
                    discoveryViewModel.sharedPrefs,
                    discoveryViewModel.hasSignupOption,
                    topSpace
                )
            )
            viewType == 13 -> DiscoveryRowViewHolder2(DiscoveryRowView2(parent.context))
            viewType == 15 -> {
                val view = CarouselView(parent.context)
                view.setSmallSpace(Style.isSmallSpaceStyle(viewType))
                CarouselViewHolder(view, viewPool)
            }
            else -> throw IllegalArgumentException("Received unsupported viewType: $viewType")
        }

    override fun onBindViewHolder(holder: BaseHolder<out Any, out Any?>, position: Int) {
        // Each bind reads the row from the view model by position, so the list must not change
        // between the adapter's notification and this call.
        val row = discoveryViewModel.discoveryRowList[position]
        val isTablet = DisplayUtils.isTabletDevice(holder.itemView.context)
        val diffItem: DiffItem<*>

        // A new listener is made on each bind and captures this holder and row; it reaches the row
        // views through GenericDiscoveryRowData as assetAdapterCallback.
        val callback = object : RowRemovalListener {
            override fun onRowRemoved(discoveryRowForRemoval: DiscoveryRow) {
                holder.itemView.post { removeRowFromAdapter(discoveryRowForRemoval) }
            }

            override fun onAssetClick(asset: ShortAsset) {
            }

            override fun onAssetAmplitude(asset: ShortAsset, assetAmplitudeData: AssetAmplitudeData) {
                FragmentNavigator.trackAssetFromData(holder.itemView.context, asset, assetAmplitudeData)
            }

            override fun onItemLongClick(asset: ShortAsset, position: Int) {
                val itemView = holder.itemView
                // Long clicks only have an effect when this holder's view is a CarouselView, where
                // the carousel jumps to the pressed position.
                if (itemView is CarouselView) itemView.run {
                    setCurrentPage(position)
                }
            }

            override fun onRefresh() {}

            override fun onProgramBound(programView: ProgramView) {
                val itemView = holder.itemView
                // As with long clicks, program binding only does work for a CarouselView holder.
                if (itemView is CarouselView) itemView.run {
                    setupProgressViewForCarouselUpdate(programView)
                }
            }

            override fun onLoadMore() {}

            override fun onShortClick(short: ShortShort, amplitudeParamsInterface: UserPreferences?) {
                    // Uses the query of the row captured at bind time, not a row looked up again
                    // by position.
                    holder.itemView.context.openShortsSearch(row.query, short, amplitudeParamsInterface)
            }

            override fun onNavClick(navAsset: ShortNav, amplitudeParamsInterface: UserPreferences?) {
                itemClickListener.get()?.onShortNavClicked(navAsset, amplitudeParamsInterface)
            }
        }

        // The branch order matches getItemViewType so the data type fits the holder that was
        // created; at the title position the view model's discoveryTitleRow is bound instead of
        // the list row, with title type 5.
        diffItem = when {
            isTitleRowPosition(position) -> {
                DiffItem(
                    TitleRowViewHolder.viewType.first(),
                    GenericDiscoveryRowData(
                        discoveryViewModel.discoveryTitleRow,
                        discoveryViewModel,
                        fragmentViewLifecycleOwner,
                        itemClickListener,
                        assetAdapterCallback = callback,
                        position = position
                    )
                )
            }
            row.renderType == RenderType.ProgramsHighlight -> DiffItem(
                11,
                GenericDiscoveryRowData(
                    row,
                    discoveryViewModel,
                    fragmentViewLifecycleOwner,
                    itemClickListener,
                    assetAdapterCallback = callback,
                    position = position
                )
            )
            // The image type depends only on the device: LANDSCAPE on a tablet, PORTRAIT
            // otherwise.
            row.renderType == RenderType.OfferHighlight -> DiffItem(
                12,
                GenericDiscoveryRowData(
                    row,
                    discoveryViewModel,
                    fragmentViewLifecycleOwner,
                    itemClickListener,
                    assetAdapterCallback = callback,
                    position = position,
                    imageType = OfferHighlightViewHolder.getImageType(isTablet = isTablet)
                )
            )
            row.renderType == RenderType.ImageWall -> DiffItem(
                13,
                GenericDiscoveryRowData(
                    row,
                    discoveryViewModel,
                    fragmentViewLifecycleOwner,
                    itemClickListener,
                    assetAdapterCallback = callback,
                    position = position
                )
            )
            row.renderType == RenderType.Carousel -> DiffItem(
                15,
                GenericDiscoveryRowData(
                    row,
                    discoveryViewModel,
                    fragmentViewLifecycleOwner,
                    itemClickListener,
                    assetAdapterCallback = callback,
                    position = position
                )
            )
            else -> {
                // Rows with any other render type are bound with type 0 here even though their
                // holder was created from row.style.viewType.
                DiffItem(
                    DiscoveryRowViewHolder.viewType.first(),
                    GenericDiscoveryRowData(
                        row,
                        discoveryViewModel,
                        fragmentViewLifecycleOwner,
                        itemClickListener,
                        assetAdapterCallback = callback,
                        position = position
                    )
                )
            }
        }
        // The adapter's AdapterCallback reference is the callback every holder receives.
        BaseHolder.bindHolder(holder, diffItem, adapterCallback)

        // Checked on every bind, so each rebind of a row with refresh above zero requests another
        // refresh; the weak references keep the pending callback from holding the row or holder.
        if (row.refresh > 0) {
            val rowRef = WeakReference(row)
            val holderRef = WeakReference(holder)

            itemClickListener.get()?.onRowRefreshRequested(row) {
                onRowRefreshed(rowRef, holderRef)
            }
        }

    }

    /**
     * The title offset is checked first; for example position 0 with a valid title row and a
     * Carousel gives 5, position 0 with style type 2 gives 7, and position 3 with ImageWall gives
     * 13.
     */
    override fun getItemViewType(position: Int): Int =
        (if (isTitleRowPosition(position)) VIEW_TYPE_MODIFICATION else 0).let { typeModification ->
            discoveryViewModel.discoveryRowList[position].let { row ->
                val titleRowViewType = TitleRowViewHolder.viewType.first()
                when (row.renderType) {
                    RenderType.ProgramsHighlight -> when (typeModification) {
                        0 -> 11
                        else -> titleRowViewType
                    }
                    RenderType.OfferHighlight -> when (typeModification) {
                        0 -> 12
                        else -> titleRowViewType
                    }
                    RenderType.ImageWall -> when (typeModification) {
                        0 -> 13
                        else -> titleRowViewType
                    }
                    RenderType.Carousel -> when (typeModification) {
                        0 -> 15
                        else -> titleRowViewType
                    }
                    else -> row.style.viewType + typeModification
                }
            }
        }

    /**
     * Only position 0 can be the title position, and only when the view model's title row passes
     * isInvalidForExtendedRow as false.
     */
    private fun isTitleRowPosition(position: Int) = position == 0 && !discoveryViewModel.discoveryTitleRow.isInvalidForExtendedRow()

    /**
     * The count includes position 0 even when it is shown as the title row, since that position
     * still maps to an entry of the list.
     */
    override fun getItemCount() = discoveryViewModel.discoveryRowList.size

    /**
     * Rows for which isTextTypeWithMore is true are kept; the index is read before removal so
     * notifyItemRemoved gets the old position, and a row already gone (index -1) is ignored, so a
     * repeated post does nothing.
     */
    private fun removeRowFromAdapter(discoveryRow: DiscoveryRow) {
        if (!discoveryRow.isTextTypeWithMore()) {
            val index = discoveryViewModel.discoveryRowList.indexOf(discoveryRow)
            if (index != -1) {
                discoveryViewModel.removeRow(discoveryRow)
                notifyItemRemoved(index)
            }
        }
    }


    /**
     * Only the first row whose query matches is rebound; with no match nothing is notified.
     */
    fun notifyQueryChanged(query: String) {
        discoveryViewModel.discoveryRowList.indexOfFirst { row -> row.query == query }
                .let{ pos ->
                    if(pos >= 0){
                        notifyItemChanged(pos)
                    }
                }
    }
    /**
     * Holds the standard rows, whose view types are the plain style types 0 to 4.
     */
    class DiscoveryRowViewHolder(
        itemView: DiscoveryRowView,
        viewPool: RecyclerView.RecycledViewPool
    ) : BaseHolder<DiffItem<GenericDiscoveryRowData<DiscoveryRow>>, Any>(itemView) {
        companion object {

            val viewType = listOf(0, 1, 2, 3, 4)
        }

        /**
         * Gives a one-based feed position, read when called so it follows moves; an unbound holder
         * reports NO_POSITION, which yields 0.
         */
        private val getFeedPos: () -> Int = { absoluteAdapterPosition + 1 }

        /**
         * Null when the holder is not currently bound to a DiscoveryRowAdapter.
         */
        private val amplitudeParams: UserPreferences?
            get() {
                return (bindingAdapter as? DiscoveryRowAdapter)?.amplitudeParams
            }

        init {
            itemView.findViewById<RecyclerView>(app.R.id.assetsView).setRecycledViewPool(viewPool)
        }

        override fun bind(
            itemData: DiffItem<GenericDiscoveryRowData<DiscoveryRow>>,
            callback: Any,
            payloads: List<Bundle>?
        ) {
            // When the wrapped row is null the view is not rebound and keeps what it showed
            // before.
            itemData.data.data?.let { discoveryRow ->
                (itemView as DiscoveryRowView).bind(
                    discoveryRow,
                    itemData.data.discoveryViewModel,
                    itemData.data.fragmentViewLifecycleOwner,
                    itemData.data.itemClickListener,
                    getFeedPos,
                    itemData.data.assetAdapterCallback,
                    amplitudeParams
                )
            }
        }
    }
    /**
     * Passes the whole GenericDiscoveryRowData to the carousel instead of unpacking it as the
     * standard holder does.
     */
    class CarouselViewHolder(
        itemView: CarouselView,
        viewPool: RecyclerView.RecycledViewPool
    ) : BaseHolder<DiffItem<GenericDiscoveryRowData<DiscoveryRow>>, Any>(itemView) {
        companion object

        private val getFeedPos: () -> Int = { absoluteAdapterPosition + 1 }


        init {
            // Read with a safe call, so a carousel view without this list still builds.
            val carouselRow = itemView.findViewById<RecyclerView>(app.R.id.assetsView)
            carouselRow?.setRecycledViewPool(viewPool)
        }

        override fun bind(
            itemData: DiffItem<GenericDiscoveryRowData<DiscoveryRow>>,
            callback: Any,
            payloads: List<Bundle>?
        ) {
            (itemView as? CarouselView)?.run {
                val discoveryRowForBind = itemData.data

                bindRow(discoveryRowForBind, getFeedPos)
            }
        }
    }
    /**
     * Holds the title row at position 0, for view types 5 to 9, and receives the adapter callback
     * as a typed weak reference.
     */
    class TitleRowViewHolder(
        itemView: DiscoveryTitleView,
        viewPool: RecyclerView.RecycledViewPool,
    ) : BaseHolder<DiffItem<GenericDiscoveryRowData<DiscoveryTitleRow>>, WeakReference<AdapterCallback>>(itemView) {
        companion object {

            val viewType = listOf(5, 6, 7, 8, 9)
        }

        private val getFeedPos: () -> Int = { absoluteAdapterPosition + 1 }

        private val amplitudeParams: UserPreferences?
            get() {
                return (bindingAdapter as? DiscoveryRowAdapter)?.amplitudeParams
            }

        init {
            itemView.findViewById<RecyclerView>(app.R.id.assetsView).setRecycledViewPool(viewPool)
        }

        override fun bind(
            itemData: DiffItem<GenericDiscoveryRowData<DiscoveryTitleRow>>,
            callback: WeakReference<AdapterCallback>,
            payloads: List<Bundle>?
        ) {
            // The callback's current target is wrapped in a new weak reference before being handed
            // to the title view.
            itemData.data.let { row ->
                (itemView as? DiscoveryTitleView)?.bind(row, WeakReference(callback.get()), getFeedPos, amplitudeParams)
            }
        }
    }

    class OfferHighlightViewHolder(
        itemView: SignupShowcaseRow
    ) : BaseHolder<DiffItem<GenericDiscoveryRowData<DiscoveryRow>>, WeakReference<AdapterCallback>>(itemView) {

        companion object {
            fun getImageType(isTablet: Boolean): AdapterImageType {
                return if (isTablet) AdapterImageType.LANDSCAPE else AdapterImageType.PORTRAIT
            }
        }

        /**
         * Captured when the holder is created, so a later bind at position 0 can restore the
         * original top padding after a bind elsewhere applied spaceDouble.
         */
        private val defaultPaddingTop = itemView.paddingTop

        private val getFeedPos: () -> Int = { absoluteAdapterPosition + 1 }

        override fun bind(
            itemData: DiffItem<GenericDiscoveryRowData<DiscoveryRow>>,
            callback: WeakReference<AdapterCallback>,
            payloads: List<Bundle>?
        ) {
            // Rows not at position 0 get double spacing above them; at position 0 the padding
            // returns to its creation value.
            itemView.applyPadding(
                paddingTop = if (itemData.data.position != 0) itemView.context.spaceDouble else defaultPaddingTop
            )
            (itemView as? SignupShowcaseRow)?.bind(itemData.data, callback, getFeedPos)
        }
    }

    class ProgramsHighlightViewHolder(itemView: DescriptionShowcaseRow) :
        BaseHolder<DiffItem<GenericDiscoveryRowData<DiscoveryRow>>, Any>(itemView) {

        companion object

        private val getFeedPos: () -> Int = { absoluteAdapterPosition + 1 }

        override fun bind(
            itemData: DiffItem<GenericDiscoveryRowData<DiscoveryRow>>,
            callback: Any,
            payloads: List<Bundle>?
        ) {
            val data = itemData.data
            // Tablet detection happens on each bind and decides the layout the showcase row uses.
            val isTablet = DisplayUtils.isTabletDevice(context)
            (itemView as? DescriptionShowcaseRow)?.bind(data, getFeedPos, isTablet)
        }
    }

    /**
     * Either reference may have been cleared by the time a refresh finishes; the timestamp is set
     * whenever the row is still reachable, independent of the holder.
     */
    private fun onRowRefreshed(
        rowRef: WeakReference<DiscoveryRow>,
        holderRef: WeakReference<BaseHolder<out Any, out Any?>>
    ) {
        rowRef.get()?.let { row ->
            row.lastRefreshTimestamp = now
        }

        holderRef.get()?.let { holder ->
            holder.absoluteAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                holder.itemView.post {
                    // The position is read when the refresh finishes and skipped if the holder is
                    // unbound; posting defers the change notification past any layout in progress.
                    notifyItemChanged(position)
                }
            }
        }
    }
}
