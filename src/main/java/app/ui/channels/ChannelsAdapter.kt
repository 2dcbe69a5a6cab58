/*
 * Shows a channel list as a loading spinner, a "no data" message or one row per channel, depending
 * on the ViewState it is given. setChannelsState stores that state, and updateItems rebuilds the
 * items list from it. The first fill replaces everything at once, and later fills are diffed
 * through ChannelsDiffCallback. Before it binds a channel row, the payload bind writes the row's
 * position and layout mode into the row data. The callback must be assigned before the first bind.
 */
package app.ui.channels

import app.config2.FeatureConfig
import app.amplitude.UserPreferences
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.list.ImageConfig
import app.di2.Translator
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.tvapi.library.collection.countMatchingItems
import app.norvator.tv.norvator.tvapi.tv.comons.TabViewPagerLayout
import app.di3.R
import app.livetv.AdapterType2
import app.livetv.isTabletOrPlayer
import widgets.EmptyItemHolder
import widgets.ProgressView
import widgets.TextItemHolder

class ChannelsAdapter(
    private val flavorConstants: FeatureConfig,
    private val adapterType: AdapterType2,
    private val translator: Translator,
    override val recommendedWidth: Int,
    private var adapterImageType: AdapterImageType,
    override val recommendedWidthForRegular: Int,
    override val calculatedHeight: Int,
    private val isInPlayerMode: Boolean,
    private var amplitudeParamsInterface: UserPreferences?
) : RecyclerView.Adapter<BaseHolder<*, ChannelsAdapter.ChannelCallback>>(), ImageConfig {

    companion object {
        /**
         * View type ids stored in each DiffItem; CHANNEL is public because ChannelsDiffCallback
         * checks it to find channel rows.
         */
        const val CHANNEL = 1
        private const val LOADING = 3
        private const val EMPTY_MARKER = 5
    }

    /**
     * Callbacks for channel list items
     */
    interface ChannelCallback : TabViewPagerLayout.OnHeightChangeListener {
        /**
         * Invoked by LiveTvChannelViewHolder when a channel row is clicked.
         */
        fun onChannelSelected(channel: BouquetChannelModel)
        fun onAssetClicked(asset: ShortAsset)
        fun onAssetLongClicked(asset: ShortAsset)

        fun isRestartEnabled(): Boolean

        /**
         * Invoked while binding a row whose model reports shouldRequestNewPrograms, with the
         * channel asset id.
         */
        fun onRequestPrograms(channelId: String)
    }

    /**
     * Must be set before RecyclerView binds any row, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: ChannelCallback
    private var channelsState: ViewState<List<BouquetChannelModel>> = ViewState.Loading()
    /**
     * Empty while the state is Loading, Empty or anything else that is not Populated.
     */
    val channels: List<BouquetChannelModel> get() = (channelsState as? ViewState.Populated)?.data ?: listOf()

    /**
     * Backing list for getItemCount, getItemViewType and binding, replaced in place by
     * updateItems.
     */
    val items = arrayListOf<DiffItem<Any>>()
    override val imageType: AdapterImageType get() = adapterImageType

    /**
     * Method for updating data inside the list
     */
    private fun updateItems() {
        val newItems = arrayListOf<DiffItem<Any>>()

        // Loading and Empty each yield exactly one row; Populated yields one row per channel, so
        // an empty channel list yields no rows.
        when (val viewState = channelsState) {
            is ViewState.Loading ->
                newItems.add(DiffItem(LOADING, Unit, 0))

            is ViewState.Empty ->
                newItems.add(DiffItem(EMPTY_MARKER, translator.translate("sg.ui.library.no_data"), 0))

            is ViewState.Populated -> viewState.data.forEach { channel ->
                newItems.add(
                    DiffItem(
                        viewType = CHANNEL,
                        data = LiveTvChannelViewHolder.LiveTvViewHolderData(
                            channel.mutate(),
                            flavorConstants.directRestartDisabled
                        ),
                        id = channel.channelAsset.id.hashCode(),
                        diffFinder = LiveTvChannelViewHolder.diffFinder as (Any, Any) -> Bundle?
                    )
                )
            }
            else -> {}
        }

        // for first init, there is no reason to compute difference
        if (items.isEmpty()) {
            // While items is empty, including after a Populated state with no channels, the next
            // update also takes this notifyDataSetChanged path.
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
            return
        }

        // use diffing utils to compute differences
        val diffResult = DiffUtil.calculateDiff(ChannelsDiffCallback(items, newItems))
        // Dispatch happens before items is swapped. Example: going from Loading to Populated with
        // two channels, the LOADING row and the channel rows differ in view type, so one removal
        // and two insertions are dispatched.
        diffResult.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    override fun onBindViewHolder(holder: BaseHolder<*, ChannelCallback>, position: Int) {
        (holder as? BaseHolder<Any, ChannelCallback>)?.bind(items[position], callback)
    }

    /**
     * RecyclerView calls this payload variant; payloads holds Bundles returned by
     * ChannelsDiffCallback.getChangePayload.
     */
    override fun onBindViewHolder(holder: BaseHolder<*, ChannelCallback>, position: Int, payloads: List<Any>) {
        val model = items[position]
        // Assigned to positionInList, which LiveTvChannelViewHolder passes to applyLayout.
        val channelPosition = items.countMatchingItems(CHANNEL, position)

        // update list position and layout mode of channel items before binding
        (model.data as? LiveTvChannelViewHolder.LiveTvViewHolderData)?.apply {
            positionInList = channelPosition
            isTabletOrPlayer = adapterType.isTabletOrPlayer
        }

        (holder as? BaseHolder<Any, ChannelCallback>)?.bind(model, callback, payloads as MutableList<Bundle>)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<*, ChannelCallback> {
        return when (viewType) {
            CHANNEL -> LiveTvChannelViewHolder(layoutForMode(), parent, adapterType)
            LOADING -> EmptyItemHolder(ProgressView(parent.context)) as BaseHolder<*, ChannelCallback>
            // Each branch matches a view type produced in updateItems; any other type throws.
            EMPTY_MARKER -> TextItemHolder(parent) as BaseHolder<*, ChannelCallback>
            else -> throw IllegalArgumentException("Received unexpected viewHolder type")
        }
    }
    /**
     * Rows inside the player use a separate layout resource.
     */
    private fun layoutForMode(): Int = when {
        isInPlayerMode -> R.layout.channel_item_inside_player
        else -> R.layout.channel_item
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    fun setChannelsState(channelsState: ViewState<List<BouquetChannelModel>>) {
        // The state is stored first because updateItems reads it from the field.
        this.channelsState = channelsState
        updateItems()
    }
}
