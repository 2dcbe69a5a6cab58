/*
 * Backs a RecyclerView of offline downloads, shown either as a flat list or grouped by season with
 * header rows. The public setters all funnel into updateItems, which rebuilds every row from items
 * plus the mode, check-state and progress maps. submitData then diffs the new rows against the
 * current ones. Selection and progress are keyed by download id. Several setters pass the new
 * value into the rebuild before storing it in the field, so the stored field and the shown rows
 * agree once the call returns.
 */
package app.downloads.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.di2.Translator
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.tvapi.ComponentFragment.ScreenMode
import app.norvator.tv.norvator.tvapi.library.collection.countMatchingItems
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.list.ImageConfig
import download.helpers.groupDownloads
import tv.norvator.download_to_go.exoplayer.model.DownloadEntries
import tv.norvator.download_to_go.exoplayer.model.OfflineDownloadStream

class DownloadsAdapter(
    override val recommendedWidth: Int,
    private var adapterImageType: AdapterImageType,
    private val clickListener: ItemActionListener,
    private val translator: Translator,
    private val isTablet: Boolean,
    override val recommendedWidthForRegular: Int,
    override val calculatedHeight: Int
) : RecyclerView.Adapter<BaseHolder<*, DownloadsAdapter.ItemActionListener>>(), ImageConfig {

    override val imageType: AdapterImageType get() = adapterImageType

    /**
     * The grouped download entries as last passed to setItems; every later rebuild starts from
     * this list, not from data.
     */
    private val items = ArrayList<DownloadsAdapterItem>()
    /**
     * The rows currently shown: view type 1 rows carry DownloadHolderData, and view type 2 rows
     * carry a season number as an Int. Only submitData replaces it.
     */
    val data = arrayListOf<DiffItem<Any>>()

    /**
     * Read by updateItems to choose between season-grouped and flat rows, and passed to new item
     * holders and to prepareDownloads; only setItems changes it.
     */
    var isSeriesGroupingEnabled = false
        private set

    /**
     * Selection per download id; ids missing from the map are shown unselected.
     */
    var checkStateMap = hashMapOf<String, Boolean>()
    internal var isGrid = false

    private var mode: ScreenMode = ScreenMode.NORMAL

    /**
     * Progress per download id; a missing id gives a null progressState on its row.
     */
    private var progressStateMap = hashMapOf<String, Int>()

    private fun submitData(newData: ArrayList<DiffItem<Any>>) {
        // ItemDiffCallback takes the new list first and the old one second.
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(newData, data))

        diffResult.dispatchUpdatesTo(this)

        // The backing list is swapped in the same call as the dispatch, so rows rebound after
        // these notifications read the new entries.
        data.clear()
        data.addAll(newData)
    }

    private fun updateItems(newItems: List<DownloadsAdapterItem>, newMode: ScreenMode, newCheckStateMap: Map<String, Boolean>, newProgressStateMap: HashMap<String, Int>) {
        val newData = if (isSeriesGroupingEnabled) {
            buildGroupedItems(newItems, newMode, newCheckStateMap, newProgressStateMap)
        } else {
            buildFlatItems(newItems, newMode, newCheckStateMap, newProgressStateMap)
        }

        submitData(newData)
    }

    private fun buildFlatItems(
        newItems: List<DownloadsAdapterItem>,
        newMode: ScreenMode,
        newCheckStateMap: Map<String, Boolean>,
        newProgressStateMap: HashMap<String, Int>
    ): ArrayList<DiffItem<Any>> {
        val newData = arrayListOf<DiffItem<Any>>()

        newItems.forEach { item ->
            val downloadId = item.downloadStream.download.id
            val isSelected = newCheckStateMap[downloadId] ?: false
            val progressState = newProgressStateMap[downloadId]
            val diffItem = DiffItem<Any>(
                1,
                DownloadItemViewHolder.DownloadHolderData(
                    item,
                    newMode,
                    isSelected,
                    progressState,
                    null
                )
            )
            newData.add(diffItem)
        }

        return newData
    }

    private fun buildGroupedItems(
        newItems: List<DownloadsAdapterItem>,
        newMode: ScreenMode,
        newCheckStateMap: Map<String, Boolean>,
        newProgressStateMap: HashMap<String, Int>
    ): ArrayList<DiffItem<Any>> {
        val newData = arrayListOf<DiffItem<Any>>()

        // Sorting by season and then by episode keeps each season's episodes together, which the
        // header logic below depends on.
        val sortedItems = newItems.sortedWith(
            compareBy(
                { DownloadEntries.seasonNumber(it.downloadStream.download) },
                { it.downloadStream.download.assetDaoData.seriesEpisode }
            )
        )

        // Starting below any season number gives the first item a header, season 0 included.
        // Example: seasons 2, 1, 1 sort to 1, 1, 2 and yield header 1, item, item, header 2, item.
        var currentSeason = -1
        sortedItems.forEach { item ->
            val season = DownloadEntries.seasonNumber(item.downloadStream.download)

            // A header row is inserted before the first episode of each new season
            if (season > currentSeason) {
                addSeasonHeader(newData, season)
                currentSeason = season
            }

            val downloadId = item.downloadStream.download.id
            val isSelected = newCheckStateMap[downloadId] ?: false
            val progressState = newProgressStateMap[downloadId]
            newData.add(
                DiffItem(
                    1,
                    DownloadItemViewHolder.DownloadHolderData(item, newMode, isSelected, progressState, null)
                )
            )
        }

        return newData
    }

    private fun addSeasonHeader(newData: ArrayList<DiffItem<Any>>, currentSeason: Int) {
        val headerItem = DiffItem<Any>(2, currentSeason)
        newData.add(headerItem)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseHolder<*, ItemActionListener>, position: Int) {
        data[position].let {
            // Stored on the holder data as positionInList, derived from the row position and view
            // type 1.
            val positionInList = data.countMatchingItems(1, position)
            val holderData = it.data as? DownloadItemViewHolder.DownloadHolderData
            // These fields are set on the row's own data object before every bind; header rows
            // fail the cast and are skipped.
            holderData?.positionInList = positionInList
            holderData?.isGrid = isGrid
            (holder as BaseHolder<DiffItem<Any>, ItemActionListener>).bind(it, clickListener, null)
        }
    }

    /**
     * View type 2 gets a SeasonViewHolder and any other type gets a DownloadItemViewHolder. The
     * item holder captures isSeriesGroupingEnabled at creation, so holders made before a later
     * setItems call keep the earlier value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<*, ItemActionListener> {
        // View type 2 is the season header, everything else is a downloaded item
        return when (viewType) {
            2 -> SeasonViewHolder(parent, translator)

            else -> DownloadItemViewHolder(parent, translator, isSeriesGroupingEnabled, isTablet)
        }
    }

    fun downloadAllItems() {
        val streams = items.map { it.downloadStream }
        // The listener decides which ids to mark; its map is merged into the current check states,
        // so ids it leaves out keep their state.
        val newData = clickListener.prepareDownloads(streams, isSeriesGroupingEnabled)
        updateCheckStates(newData)
    }

    fun setMode(mode: ScreenMode) {
        // Switching to NORMAL drops every selection before the rebuild, so the rows come back
        // unselected.
        if (mode == ScreenMode.NORMAL) {
            checkStateMap.clear()
        }
        updateItems(items, mode, checkStateMap, progressStateMap)

        // Stored only after the rebuild, which already received the new mode as a parameter.
        this.mode = mode
    }

    fun updateCheckStates(newStates: Map<String, Boolean>) {
        // Copying lets the rebuild see old and new states together; entries in newStates replace
        // existing ones for the same id.
        val mergedMap = HashMap(checkStateMap)
        mergedMap.putAll(newStates)

        updateItems(items, mode, mergedMap, progressStateMap)
        // The merged copy replaces the map, so references to the old checkStateMap object no
        // longer see updates.
        checkStateMap = mergedMap
    }

    fun clearChecks() {
        checkStateMap.clear()
        // Passing an empty map shows every row unselected, matching the cleared field.
        updateItems(items, mode, emptyMap<String, Boolean>(), progressStateMap)
    }

    fun setItems(newItems: List<OfflineDownloadStream>, isSeriesGroupingEnabled: Boolean) {
        // Set first because updateItems reads this flag to pick grouped or flat rows.
        this.isSeriesGroupingEnabled = isSeriesGroupingEnabled

        val newData = newItems.groupDownloads(isSeriesGroupingEnabled)

        items.clear()
        items.addAll(newData)

        updateItems(newData, mode, checkStateMap, progressStateMap)
    }

    fun setProgressStateMap(map: HashMap<String, Int>) {
        updateItems(items, mode, checkStateMap, map)

        // The caller's map is kept as given, not copied.
        this.progressStateMap = map
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = data[position].viewType

    /**
     * Callbacks the adapter hands to every holder on bind; prepareDownloads is the only one the
     * adapter calls itself.
     */
    interface ItemActionListener {
        fun onDownloadToggled(offlineDownload: OfflineDownloadStream, currentState: Boolean, isSeriesGroupingEnabled: Boolean)
        fun onItemClick(item: DownloadsAdapterItem, isSeriesGroupingEnabled: Boolean)
        fun onTitleClick(title: String, item: OfflineDownloadStream)
        fun prepareDownloads(items: List<OfflineDownloadStream>, isSeriesGroupingEnabled: Boolean): HashMap<String, Boolean>
        fun onDownloadStateChanged(offlineDownload: OfflineDownloadStream, currentState: Boolean, isSeriesGroupingEnabled: Boolean)
    }
}
