/*
 * Turns one channel's programs for the selected date's guide range into RecyclerView rows, giving
 * live programs a taller layout. Whole lists go through submitList and are compared by
 * ProgramDiffCallback. Recording and reminder flags are refreshed in place from the shared
 * ChannelListViewModel. The per-type pixel heights are also the basis for converting between
 * scroll positions and times. Call setViewModel and setSelectedDate before setChannel, because
 * createItems reads both.
 */
package app.di.tvguide

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.config.hasMatchingRecordingOf
import app.config.hasScheduledSeriesOf
import app.config.hasValidDeal
import app.config.isPast
import app.discovery.ImageSizer
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.tvguide.slotmachine.ChannelListViewModel
import app.ui.support.inflateLayout
import app.util2.AppUtils

class SlotMachineGuideAdapter(
    assetsItemSizeFinder: ImageSizer,
    private val context: Context,
    private val onProgramFinishListener: () -> Unit
) : ListAdapter<SlotMachineGuideProgramItem, RecyclerView.ViewHolder>(ProgramDiffCallback()) {
    /**
     * Date whose TimeRange.tvGuideRange key selects programs from the channel's map; it is 0 until
     * setSelectedDate runs.
     */
    private var selectedDate = 0L
    /**
     * While this is null, every flag derived from it is false and entitlements are empty.
     */
    private var viewModel: ChannelListViewModel? = null

    companion object {
        private const val PROGRESS_BAR_ADDITIONAL_SPACE = 20
    }

    /**
     * True only if the program id is among the reminder assets and reminders are enabled in prefs.
     */
    private fun isReminderSet(epg: RaldaLio): Boolean {
        return viewModel?.remindersAssets?.contains(epg.id) == true && viewModel?.sharedPrefs?.isReminderEnabled() == true
    }

    private fun isSeriesRecorded(epg: RaldaLio): Boolean {
        return epg.hasScheduledSeriesOf(viewModel?.recordedAssets)
    }

    private fun isSingleRecorded(epg: RaldaLio): Boolean {
        return epg.hasMatchingRecordingOf(viewModel?.recordedAssets)
    }

    /**
     * Runs when a live row's holder reports its program finished: it re-resolves every row's type
     * so rows can switch layout, then notifies the outside listener.
     */
    private fun handleProgramFinished(adapter: SlotMachineGuideAdapter) {
        adapter.refreshItemTypes()
        adapter.onProgramFinishListener()
    }

    /**
     * These heights must match the real layouts, since the scroll-to-time conversions divide by
     * them.
     */
    private val DEFAULT_PROGRAM = ProgramType(
        intType = 0,
        layoutResInt = R.layout.item_program_guide,
        itemHeight = context.resources.getDimension(R.dimen.program_item_height).toInt()
    )
    /**
     * Example: a base height of 100 px and an image height of 60 px give 100 + 60 + 20 = 180 px
     * for a live row.
     */
    private val CURRENT_PROGRAM = ProgramType(
        intType = 1,
        layoutResInt = R.layout.item_current_program_guide,
        itemHeight = context.resources.getDimension(R.dimen.program_item_height).toInt() + assetsItemSizeFinder.getImageHeight() + PROGRESS_BAR_ADDITIONAL_SPACE
    )

    private fun createItems(channel: BouquetChannelModel): List<SlotMachineGuideProgramItem> {
        val entitlementOffersIds = viewModel?.entitlementsOfferIds ?: emptyList()
        val timeRange = TimeRange.tvGuideRange(selectedDate)
        // A range missing from the map yields an empty list; replay also needs the program to be
        // past and to have a valid deal.
        return channel.programs[timeRange]?.map { program ->
            SlotMachineGuideProgramItem(
                program = program,
                type = if (program.isLiveStream()) CURRENT_PROGRAM else DEFAULT_PROGRAM,
                channel = channel.channelAsset,
                isSingleRecording = isSingleRecorded(program),
                isSeriesRecording = isSeriesRecorded(program),
                hasReminders = isReminderSet(program),
                canUserPlayIt = channel.isInOffers(entitlementOffersIds),
                replayAvailable = program.isReplayAvailable && program.isPast && program.hasValidDeal()
            )
        } ?: emptyList()
    }

    /**
     * type is a val, so each item is copied with a freshly resolved type and its other values
     * kept; submitting the new list lets DiffUtil see the type change and rebind with the matching
     * layout.
     */
    private fun refreshItemTypes() {
        val currentList = mutableListOf<SlotMachineGuideProgramItem>()
        for (i in 0 until itemCount) {
            currentList.add(
                SlotMachineGuideProgramItem(
                    program = getItem(i).program,
                    type = resolveProgramType(getItem(i).program),
                    channel = getItem(i).channel,
                    isSingleRecording = getItem(i).isSingleRecording,
                    isSeriesRecording = getItem(i).isSeriesRecording,
                    hasReminders = getItem(i).hasReminders,
                    canUserPlayIt = getItem(i).canUserPlayIt,
                    replayAvailable = getItem(i).replayAvailable
                )
            )
        }
        submitList(currentList)
    }

    private fun resolveProgramType(program: RaldaLio): ProgramType {
        return if (program.isLiveStream()) CURRENT_PROGRAM else DEFAULT_PROGRAM
    }

    fun interpolateTime(
        adapterPosition: Int,
        scrollPositionInItem: Int,
        referenceLinePosition: Int
    ): Long {
        // Fraction of the row passed by the reference line: a line at 150 px with the row top
        // scrolled to 50 px and a height of 200 px gives 0.5, which is then mapped between the
        // row's start and end times.
        val percentage =
            (referenceLinePosition - scrollPositionInItem).toFloat() / getItem(adapterPosition).type.itemHeight
        return AppUtils.interpolateTime(
            getItem(adapterPosition).startTime,
            getItem(adapterPosition).endTime,
            percentage
        )
    }

    /**
     * Items are changed in place rather than resubmitted, so DiffUtil sees no difference;
     * notifyDataSetChanged is what rebinds the rows.
     */
    fun refreshRecordingStates() {
        for (i in 0 until itemCount) {
            val item = getItem(i)
            item.isSingleRecording = isSingleRecorded(item.program)
            item.isSeriesRecording = isSeriesRecorded(item.program)
            item.hasReminders = isReminderSet(item.program)
        }
        notifyDataSetChanged()
    }

    fun setSelectedDate(selectedDate: Long) {
        this.selectedDate = selectedDate
    }

    fun setViewModel(viewModel: ChannelListViewModel?) {
        this.viewModel = viewModel
    }

    fun setChannel(channel: BouquetChannelModel) {
        submitList(mutableListOf<SlotMachineGuideProgramItem>().apply {
            addAll(createItems(channel))
        })
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type.intType
    }

    /**
     * Every holder built in onCreateViewHolder must implement ProgramItemBindable, or this cast
     * throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ProgramItemBindable).bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            DEFAULT_PROGRAM.intType -> GuideProgramViewHolder(parent.inflateLayout(DEFAULT_PROGRAM.layoutResInt))
            // Only live rows get the larger height and a finish callback; unknown view types fall
            // back to the default layout.
            CURRENT_PROGRAM.intType -> ProgramViewHolder(
                parent.inflateLayout(CURRENT_PROGRAM.layoutResInt),
                CURRENT_PROGRAM.itemHeight,
                onProgramFinishListener = {
                    handleProgramFinished(this)
                }
            )
            else -> GuideProgramViewHolder(parent.inflateLayout(DEFAULT_PROGRAM.layoutResInt))
        }
    }

    /**
     * The first row has no offset; any later row gets minus its own height, for example -180 for a
     * 180 px live row.
     */
    fun getItemOffset(position: Int): Int {
        return when {
            position == 0 -> 0
            position > 0 -> -getItem(position).type.itemHeight
            else -> 0
        }
    }

    /**
     * Returns the last index only for a time after the last row's end; an empty list, a time
     * before the first start or a time inside the range all give 0.
     */
    fun getEdgeIndex(timeStamp: Long): Int {
        return when {
            itemCount == 0 -> 0
            timeStamp < getItem(0).startTime -> 0
            timeStamp > getItem(itemCount - 1).endTime -> itemCount - 1
            else -> 0
        }
    }

    // Pixel offset of the given time inside the item that contains it; 0 if no item covers it
    fun getTimeOffsetPx(timeStamp: Long, takeDefaultHeightOfItem: Boolean): Int {
        val index = findItemIndex(timeStamp)
        if (index == -1) return 0
        // With takeDefaultHeightOfItem set, the default height is used even for a live row.
        val height =
            if (!takeDefaultHeightOfItem) getItem(index).type.itemHeight else DEFAULT_PROGRAM.itemHeight
        val percentOfTime =
            (timeStamp - getItem(index).startTime).toFloat() / getItem(index).duration
        val fullHeightInTime = 1f - percentOfTime
        // This equals minus the elapsed fraction times the height: a time a quarter into a 200 px
        // row gives 0.75 * 200 - 200 = -50.
        return (fullHeightInTime * height - height).toInt()
    }

    /**
     * Linear scan with both ends inclusive, so a time equal to one program's end and the next
     * one's start matches the earlier row.
     */
    fun findItemIndex(timeStamp: Long): Int {
        for (i in 0 until itemCount) {
            if (timeStamp >= getItem(i).startTime && timeStamp <= getItem(i).endTime) {
                return i
            }
        }
        return -1
    }

    /**
     * intType doubles as the RecyclerView view type.
     */
    data class ProgramType(
        val intType: Int,
        @LayoutRes
        val layoutResInt: Int,
        val itemHeight: Int
    )

    class ProgramDiffCallback : DiffUtil.ItemCallback<SlotMachineGuideProgramItem>() {
        override fun areItemsTheSame(
            oldItem: SlotMachineGuideProgramItem,
            newItem: SlotMachineGuideProgramItem
        ): Boolean {
            return oldItem.program.id == newItem.program.id
        }

        override fun areContentsTheSame(
            oldItem: SlotMachineGuideProgramItem,
            newItem: SlotMachineGuideProgramItem
        ): Boolean {
            // Rows rebind only when one of these listed values differs between the old and new
            // item.
            return oldItem.program.title == newItem.program.title &&
                    oldItem.program.startTime == newItem.program.startTime &&
                    oldItem.isSingleRecording == newItem.isSingleRecording &&
                    oldItem.isSeriesRecording == newItem.isSeriesRecording &&
                    oldItem.hasReminders == newItem.hasReminders &&
                    oldItem.type == newItem.type &&
                    oldItem.canUserPlayIt == newItem.canUserPlayIt &&
                    oldItem.replayAvailable == newItem.replayAvailable
        }
    }
}
