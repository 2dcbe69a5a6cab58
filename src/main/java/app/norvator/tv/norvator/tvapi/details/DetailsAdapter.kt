/*
 * Turns the details screen's source items into a flat list of typed RecyclerView items and binds
 * each one to its holder. setItems stores the items, picks out the current asset and the rows, and
 * then calls update. update rebuilds the list in a fixed order: for each details item, a header
 * (current asset only) and then its details; one selector over all rows; the season tabs when a
 * season is selected; and the selected row's assets. Selection from the screen and from the
 * selector's key clicks goes through selectedRow or selectedSeason. Clicks inside rows are
 * forwarded to Callback, and the only thing the adapter changes itself is the row selection.
 */
package app.norvator.tv.norvator.tvapi.details

import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cache.AssetDataLoader
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.di2.PermissionChecker
import app.di2.Translator
import app.episodes.SeriesTitleResolver
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.vod.RentModel
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView
import app.norvator.tv.norvator.tvapi.details.view.DetailsViewHolder
import app.norvator.tv.norvator.tvapi.details.view.FloatingRelatedRow
import app.player.overlay.DetailsHeaderView
import app.player.overlay.PlayerTrailerManager
import app.player.overlay.SeasonTabsViewHolder
import app.player.overlay.SeriesSectionView
import app.ui.list.DiffItem
import app.ui.list.Updatable
import details.DetailsActionModel
import details.RowSelectionModel
import details.SeasonIndicatorModel
import kotlinx.coroutines.flow.StateFlow
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import java.util.Locale

/**
 * The rows of the details screen: the asset's details item, the selector of its related rows
 * (seasons, related collections) and the selected row's assets. The view model hands the items in
 * through [setItems]; the selection state lives here, and every change of it rebuilds the rows
 * ([update]) through the observable properties.
 */
class DetailsAdapter(
    private val callback: Callback,
    private val isLandscape: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Updatable {

    /** What the rows ask of the screen that hosts them. */
    interface Callback {
        /**
         * Typed as the details view model; each header holder takes its player to build a trailer
         * manager.
         */
        val labelRepository: DetailsViewModel
        fun openAssetInfo(clickedAsset: ShortAsset)
        fun setLoadingVisible(visible: Boolean)
        /**
         * Read afresh on every access through sectionCallback, so a changed value reaches the
         * sections on their next read.
         */
        val spanCount: Int
        fun onPlayRequested()
        fun onDownloadRequested(shortAsset: ShortAsset)
        fun onDetailsRefresh()
        fun launchIntent(intent: Intent)
        fun onScrolled(scrollX: Int, scrollY: Int)
        fun recordPvr(shortRecordPvr: ShortPvr)
        fun showRentDialog(rentModel: RentModel)
        fun showActions(actions: List<DetailsActionView.ActionItem>, asset: ShortAsset)
        fun loadNextRelated(detailsAssetRow: DetailsAssetRow, doAfterLoad: () -> Unit)
        fun setHeaderShown(shouldShow: Boolean)
        fun onAssetClicked(shortAsset: ShortAsset)
        fun onOverlayVisibilityChanged(visible: Boolean)
        fun onItemSelected(shortAsset: ShortAsset)
        fun onTrailerClicked(shortAsset: ShortAsset)
        fun onDownloadStateClick(state: DownloadState?, shortAsset: ShortAsset, clickableCallback: (Boolean) -> Unit)
        fun goToNewDetails(asset: ShortAsset, autoPlay: Boolean)
        fun showTitle(title: String)
        fun onInfoClicked(shortAsset: ShortAsset)
        fun selectRowByKey(key: String)
        fun onSeasonSelected(position: Int, model: SeasonIndicatorModel?)
        fun showDetailsItem(detailsItem: DetailsItem)
        fun onDetailsClosed()
        fun isPlaybackActive(): Boolean
        fun onPlayAsset(shortAsset: ShortAsset)
        fun playAsset(shortAsset: ShortAsset, autoPlay: Boolean, playlist: String?)
        fun getXPosition(): Int?
        fun onRelatedRowUpdated(itemData: DiffItem<RowSelectionModel>)
        fun onEpisodeSelected(shortAsset: ShortAsset)
        fun onMarkerStatusChanged(isMarkerStatusChanged: Boolean)
        fun onRelatedRowSelected(detailsAssetRow: DetailsAssetRow)
        fun onEpisodeRowSelected(detailsAssetRow: DetailsAssetRow)
    }

    /**
     * Set after construction, when the screen calls the app component's inject right after
     * creating the adapter. These fields must be set before the first view holder is created.
     * translator must also be set before the first update that has rows.
     */
    internal lateinit var assetDataCollector: AssetDataLoader
    lateinit var flavorConstants: FeatureConfig
    lateinit var permissionManager: PermissionChecker
    lateinit var preferredLocale: StateFlow<Locale>
    lateinit var seriesVodSubtitleProvider: SeriesTitleResolver
    lateinit var sharedPrefs: AppPreferences
    lateinit var translator: Translator

    /** Horizontal offset of the related row, kept so that a rebound row scrolls back to it. */
    var xPosition: Int? = null

    /** The items the view model handed in: details items, related rows and the rest. */
    private var sourceItems: List<Any> = emptyList()
    /**
     * The flattened list the RecyclerView reads. Every update clears and refills it, so a position
     * is valid only until the next update.
     */
    private val items = ArrayList<DiffItem<Any>>()
    private var playlist: String? = null
    /**
     * The holder most recently bound for the selector; each bind of that view type replaces it,
     * and it is null until the first.
     */
    private var boundRelatedRow: RelatedRowHolder? = null

    // The delegates hold their values untyped; the typed reads are below.
    var currentShortAsset: Any? by ObservableShortAssetProperty(null, this)
    var currentAssetInfo: Any? by ObservablePlaylistProperty(null, this)
    var rows: Any? by ObservableRowListProperty(emptyList<DetailsAssetRow>(), this)
    var rowMap: Any? by ObservableRowMapProperty(emptyMap<String?, List<DetailsAssetRow>>(), this)
    var selectedRow: Any? by ObservableSelectedRowProperty(null, this)
    /**
     * -1 means no season is chosen. seasonRowAt(-1) is null, so update falls back to the selected
     * row itself.
     */
    var selectedSeason: Any? by ObservableIndexProperty(-1, this)

    /**
     * Casts on every read, so a value of another type assigned through the untyped property throws
     * ClassCastException here.
     */
    private val shortAsset get() = currentShortAsset as ShortAsset?
    @Suppress("UNCHECKED_CAST")
    private val rowList get() = rows as List<DetailsAssetRow>
    @Suppress("UNCHECKED_CAST")
    private val rowsByOwner get() = rowMap as Map<String?, List<DetailsAssetRow>>
    private val selected get() = selectedRow as DetailsAssetRow?

    fun getCallback(): Callback = callback

    /**
     * Only the first DetailsItem flagged isCurrentAsset counts. The asset is reassigned only when
     * its id differs, so handing in the same asset again leaves currentShortAsset untouched. A
     * list with no DetailsAssetRow keeps the previous rows and map. The explicit update at the end
     * rebuilds the list even when no observed value changed.
     */
    fun setItems(value: List<Any>) {
        sourceItems = value
        value.filterIsInstance<DetailsItem>().firstOrNull { it.isCurrentAsset }?.let {
            if (shortAsset?.id != it.shortAsset.id) currentShortAsset = it.shortAsset
        }
        val assetRows = value.filterIsInstance<DetailsAssetRow>()
        if (assetRows.isNotEmpty()) {
            rowMap = assetRows.groupBy { it.assetOwner }
            rows = assetRows
        }
        update()
    }

    /** Rebinds every row in place; the items stay as they are. */
    fun refresh() = notifyDataSetChanged()

    override fun update() {
        items.clear()
        // Example: items [A current, B] give header A, details A, details B. A header and the
        // details of the same asset share the id hash and differ only in view type.
        sourceItems.filterIsInstance<DetailsItem>().forEach {
            // The asset shown gets the header (title, buttons, trailer) above its own row.
            if (it.isCurrentAsset) items.add(DiffItem(VIEW_TYPE_HEADER, it, it.shortAsset.id.hashCode()))
            items.add(DiffItem(VIEW_TYPE_DETAILS, it, it.shortAsset.id.hashCode()))
        }
        val selectable = allRows()
        if (selectable.isNotEmpty()) {
            // Seasons collapse into one selector entry: only the first season row stays, labelled
            // with the "sg.ui.seasons" translation, while other rows keep their titles. For rows
            // [S1, S2, Extras], the entries are S1's key with the seasons label and Extras' key
            // with its title. With nothing selected, the selected key is empty.
            val model = RowSelectionModel(
                selectable.filter { it.type != DetailsAssetRow.Type.SEASON || it == seasonRows().firstOrNull() }
                    .map { it.key to if (it.type == DetailsAssetRow.Type.SEASON) translator.translateArgs("sg.ui.seasons") else it.title },
                selected?.key.orEmpty()
            )
            items.add(DiffItem(VIEW_TYPE_ROW_SELECTION, model))
        }
        // The seasons share one selector entry; under it, the tabs of the seasons and the episodes of the one chosen there.
        val season = selected?.takeIf { it.type == DetailsAssetRow.Type.SEASON }?.let { seasonRowAt(selectedSeason as Int) ?: it }
        // When the selected row is a season, season is the tab chosen by selectedSeason, falling
        // back to the selected row when the index is out of range. For example, selectedSeason 1
        // over [S1, S2] gives S2 and tab index 1. A non-season selection adds no tabs, and its own
        // row follows.
        season?.let { items.add(DiffItem(VIEW_TYPE_SEASONS, SeasonIndicatorModel(seasonRows().map { it.title }, seasonRows().indexOf(it)))) }
        (season ?: selected)?.let { items.add(DiffItem(VIEW_TYPE_ROW, it, it.key.hashCode())) }
        // Full rebind: no diff is computed, so RecyclerView treats every item as changed.
        notifyDataSetChanged()
    }

    /**
     * Flattening the map groups rows by owner, in the order of each owner's first appearance. For
     * example, [A(o1), B(o2), C(o1)] gives A, C, B. The plain list is used only when the map is
     * empty.
     */
    private fun allRows(): List<DetailsAssetRow> = rowsByOwner.values.flatten().ifEmpty { rowList }

    private fun seasonRows(): List<DetailsAssetRow> = allRows().filter { it.type == DetailsAssetRow.Type.SEASON }

    fun selectedRowOf(): DetailsAssetRow? = selected

    fun selectRow(row: DetailsAssetRow?) {
        selectedRow = row
    }

    /**
     * Indexes the season rows only; any index out of range, including -1, gives null.
     */
    fun seasonRowAt(index: Int): DetailsAssetRow? = seasonRows().getOrNull(index)

    fun setPlaylist(playlist: String?) {
        this.playlist = playlist
    }

    /** The season row when there is one, otherwise the first row. */
    fun findDefaultRowOf(rows: Map<String?, List<DetailsAssetRow>>): DetailsAssetRow? {
        val all = rows.values.flatten()
        return all.firstOrNull { it.type == DetailsAssetRow.Type.SEASON } ?: all.firstOrNull()
    }

    /** Selects the season whose episodes hold the current asset. */
    fun selectSeasonForCurrentAsset() {
        val asset = shortAsset ?: return
        // Matches only against the assets a season row already holds in nextAssetsModel. If no
        // season holds the asset, the result is -1 and selectedSeason stays as it is.
        val index = seasonRows().indexOfFirst { row -> row.nextAssetsModel.assets.any { it.id == asset.id } }
        if (index >= 0) selectedSeason = index
    }

    /** Every selectable row with what selecting it loads: episodes for seasons, assets for the rest. */
    fun getAllRelatedRows(): Map<DetailsAssetRow, (DetailsAssetRow) -> Unit> =
        allRows().associateWith { row ->
            if (row.type == DetailsAssetRow.Type.SEASON) callback::onEpisodeRowSelected else callback::onRelatedRowSelected
        }

    /**
     * An unknown key leaves the selection unchanged.
     */
    fun selectRowByKey(key: String) {
        allRows().firstOrNull { it.key == key }?.let { selectRow(it) }
    }

    /**
     * When the map is empty, the plain rows go under a null owner so findDefaultRowOf still sees
     * them. With no rows at all, the selection becomes null.
     */
    fun selectDefaultRow() = selectRow(findDefaultRowOf(rowsByOwner.ifEmpty { mapOf<String?, List<DetailsAssetRow>>(null to rowList) }))

    fun getSeasonTitle(position: Int): CharSequence? = seasonRowAt(position)?.title

    /**
     * Returns -1 when update has added no selector, which happens when there are no rows.
     */
    fun indexOfRelatedRows(): Int = items.indexOfFirst { it.viewType == VIEW_TYPE_ROW_SELECTION }

    /**
     * Falls back to the top of the list when there is no selector.
     */
    fun getPositionOfRelatedRowsToRescroll(): Int = indexOfRelatedRows().coerceAtLeast(0)

    fun getCurrentBindedRelatedRow(): RelatedRowHolder? = boundRelatedRow

    fun hasBookmark(asset: ShortAsset?, channel: ShortChannel?): Boolean =
        sourceItems.filterIsInstance<DetailsItem>().any {
            // True when any details item that carries a bookmark has the asset's id or the
            // channel's id.
            it.hasBookmark && (it.shortAsset.id == asset?.id || it.shortAsset.id == channel?.id)
        }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    /**
     * VIEW_TYPE_ROW and any unlisted type get a section holder. Each header holder builds its own
     * trailer manager around the view model's player.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_DETAILS -> DetailsViewHolder(
            parent,
            translator,
            preferredLocale.value,
            flavorConstants,
            isLandscape,
            permissionManager,
            DetailsActionModel(translator),
            callback
        )
        VIEW_TYPE_HEADER -> HeaderHolder(DetailsHeaderView(PlayerTrailerManager(callback.labelRepository.player), translator, callback,
            assetDataCollector, permissionManager, flavorConstants, DetailsActionModel(translator), parent.context))
        VIEW_TYPE_ROW_SELECTION -> RelatedRowHolder(FloatingRelatedRow(parent.context))
        VIEW_TYPE_SEASONS -> SeasonTabsViewHolder(parent, translator)
        else -> SectionHolder(SeriesSectionView(translator, seriesVodSubtitleProvider, callback, parent.context))
    }

    /**
     * Dispatches on the holder's class, not the view type. The casts therefore hold only while
     * onCreateViewHolder pairs each type with its matching holder.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is DetailsViewHolder -> holder.bind(item as DiffItem<DetailsItem>, callback, emptyList())
            is HeaderHolder -> holder.header.bind(item.data as DetailsItem, null)
            is RelatedRowHolder -> {
                // Remembered for getCurrentBindedRelatedRow.
                boundRelatedRow = holder
                holder.bind(item as DiffItem<RowSelectionModel>)
                // The floating copy above the list shows the same selector.
                callback.onRelatedRowUpdated(item)
            }
            is SectionHolder -> holder.section.bindRow(item.data as DetailsAssetRow, sectionCallback, null)
            is SeasonTabsViewHolder -> holder.bind(item as DiffItem<SeasonIndicatorModel>, seasonClickListener, null)
        }
    }

    /**
     * Season taps only report to the screen; selectedSeason changes only if the screen sets it.
     */
    private val seasonClickListener = object : SeasonTabsViewHolder.SeasonClickListener {
        override fun onSeasonClick(position: Int, model: SeasonIndicatorModel) = callback.onSeasonSelected(position, model)
    }

    /**
     * A long press opens the asset info. spanCount is read from the screen on each access.
     */
    private val sectionCallback = object : SeriesSectionView.RowCallback {
        override fun onAssetClicked(asset: ShortAsset) = callback.onAssetClicked(asset)
        override fun onAssetLongClicked(asset: ShortAsset) = callback.onInfoClicked(asset)
        override fun loadNextRelated(row: DetailsAssetRow, doAfterLoad: () -> Unit) =
            callback.loadNextRelated(row, doAfterLoad)
        override val spanCount: Int
            get() = callback.spanCount
    }

    /**
     * An inner class so that binding can hand over the adapter's relatedRowCallback.
     */
    inner class RelatedRowHolder(val row: FloatingRelatedRow) : RecyclerView.ViewHolder(row) {
        fun bind(itemData: DiffItem<RowSelectionModel>) {
            row.bindRow(itemData.data, relatedRowCallback)
        }

        /** Scrolls the row back to the offset kept in [xPosition]. */
        fun refresh() = row.restoreScroll()
    }

    class SectionHolder(val section: SeriesSectionView) : RecyclerView.ViewHolder(section)

    class HeaderHolder(val header: DetailsHeaderView) : RecyclerView.ViewHolder(header)

    /**
     * A key click selects the matching row here, which goes through selectedRow. savedScrollX
     * hands back the kept offset, or null before one is set.
     */
    private val relatedRowCallback = object : FloatingRelatedRow.RelatedRowCallback {
        override fun onRowData(itemData: DiffItem<RowSelectionModel>) = Unit
        override fun onKeyClicked(key: String) = selectRowByKey(key)
        override fun onScrolled(scrollX: Int, scrollY: Int) = callback.onScrolled(scrollX, scrollY)
        override fun savedScrollX(): Int? = xPosition
    }

    /**
     * update adds items in the order header, details, selector, season tabs, row, which is not the
     * numeric order of these types.
     */
    companion object {
        const val VIEW_TYPE_DETAILS = 0
        const val VIEW_TYPE_ROW_SELECTION = 1
        const val VIEW_TYPE_ROW = 2
        const val VIEW_TYPE_HEADER = 3
        const val VIEW_TYPE_SEASONS = 4
    }
}
