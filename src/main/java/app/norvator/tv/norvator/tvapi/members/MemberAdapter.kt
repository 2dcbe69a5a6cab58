/*
 * Turns a MemberAdapterModel into a flat list of typed DiffItems for a RecyclerView: a header
 * text, member tiles, a selected-member tile and an add-member tile. bindModel copies the model
 * into fields and calls updateItems. updateItems rebuilds the list from those fields and from the
 * callback's edit mode, settings mode and selected id, then diffs or fully notifies. The companion
 * computes tile widths, which holders apply through the transformation function when the callback
 * is in settings mode.
 */
package app.norvator.tv.norvator.tvapi.members

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.cache.AppServiceLocator
import app.di2.Translator
import app.di3.ViewIds
import app.members.moveSelectedToFront
import app.resources2.DimenIds
import app.resources2.StyleIds
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.tvapi.view.MemberAvatar
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.list.DiffItemCallback
import kotlin.math.ceil

class MemberAdapter(private val callback: MemberAdapterCallback, private val isFromSettings: Boolean = false) : RecyclerView.Adapter<BaseHolder<*, *>>() {


    /**
     * Gives the root view the computed width and makes the avatar a square of that size; if
     * getItemWidth returns WRAP_CONTENT, both avatar sides become WRAP_CONTENT as well.
     */
    private fun sizeItemView(view: View, parent: ViewGroup, selectedMember: Boolean): View {
        val itemWidth = getItemWidth(view, parent, selectedMember, isFromSettings)
        view.layoutParams = ViewGroup.MarginLayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.findViewById<MemberAvatar>(ViewIds.memberAvatar)?.layoutParams?.apply {
            width = itemWidth
            height = itemWidth
        }
        return view
    }


    /**
     * Comes from the model and only moves that member to the front outside edit and settings mode;
     * the callback's selected id is what picks view type 3.
     */
    private var selectedMemberId: String? = null


    private val amplitudeAnalytics get() = AppServiceLocator.flavorConstants



    private val items = ArrayList<DiffItem<Any>>()
    private val members = ArrayList<Member>()
    private var addMemberText = ""
    private var editMembersText = ""
    private var defMemberName = ""
    private var whoIsWatchingText = ""
    /**
     * Lazy, so settings mode is read from the callback once, when the first holder is created.
     */
    private val calculateItemWidth by lazy { callback.isSettingsMode() }
    /**
     * Stays -1 until bindModel runs, so no add-member tile can appear before then.
     */
    private var maxMembersCount = -1


    /**
     * Stores edit mode and the selected member id (default "0"); the setters only store values,
     * and the adapter reads them on its next updateItems.
     */
    abstract class MemberAdapterCallback(private val settingsMode: Boolean = false) {
        abstract fun onMemberClicked(member: Member, sharedAvatar: View, sharedEdit: View)
        abstract fun onSelectMember(id: String)
        abstract fun getViewTypeProvider(): Translator
        abstract fun refresh()

        private var editMode: Boolean = false
        private var currentSelectedMemberId: String = "0"

        fun getCurrentSelectedMemberId() = currentSelectedMemberId
        fun isEditMode() = editMode
        fun isSettingsMode() = settingsMode
        fun setCurrentSelectedMemberId(currentSelectedMemberId: String) {
            this.currentSelectedMemberId = currentSelectedMemberId
        }

        fun setEditMode(editMode: Boolean) {
            this.editMode = editMode
        }
    }

    /**
     * View types match the numbers used in updateItems: 0 header, 1 member, 2 add member, 3
     * selected member; any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<*, *> {
        return when (viewType) {
            0 -> TextItemViewHolder.create(parent)
            1 -> MemberNoEditViewHolder.create(
                parent,
                calculateItemWidth,
                amplitudeAnalytics,
                isFromSettings,
                transformation = transformation
            )
            2 -> AddMemberViewHolder.create(
                parent,
                calculateItemWidth,
                amplitudeAnalytics,
                isFromSettings,
                transformation = transformation
            )
            3 -> SelectedMemberViewHolder.create(
                parent,
                calculateItemWidth,
                isFromSettings,
                amplitudeAnalytics,
                transformation
            )
            else -> throw IllegalArgumentException("Received unsupported itemViewType: $viewType")
        }
    }


    fun updateItems(editModeChanged: Boolean) {
        val newItems = ArrayList<DiffItem<Any>>()
        // Edit and settings mode keep the bound order with no header; otherwise a header goes
        // first and the selected member, if any, is moved to the front.
        val members =
            if (callback.isEditMode() || callback.isSettingsMode()) members
            else{
                newItems.add(DiffItem(0, whoIsWatchingText))
                val memberId = selectedMemberId
                if (memberId != null)
                    members.moveSelectedToFront(memberId)
                else members
            }

        for (member in members) {
            // Mutates the shared Member, renaming id "0" to the default name when it has a label
            // or its name equals the default-name key.
            if (member.id == "0" && (member.label != null || member.name == "sg.ui.member.default.name")) member.name =
                defMemberName
            // Type 3 needs all three conditions. Ids become stable ids via toInt, so a non-numeric
            // id throws NumberFormatException.
            if (member.id == callback.getCurrentSelectedMemberId() && callback.isSettingsMode() && isFromSettings) {
                newItems.add(
                    DiffItem(
                        3,
                        member,
                        member.id.toInt(),
                        BaseMemberViewHolder.diffFinder()
                    )
                )
            } else {
                newItems.add(
                    DiffItem(
                        1,
                        member,
                        member.id.toInt(),
                        BaseMemberViewHolder.diffFinder()
                    )
                )
            }
        }

        // Counts the full bound list, not the reordered local one; for example, 3 of 5 members
        // outside edit mode add the tile, and 5 of 5 do not.
        if (this.members.size < maxMembersCount && !callback.isEditMode()) {
            newItems.add(DiffItem(2, addMemberText, diffFinder = AddMemberViewHolder.diffFinder()))
        }

        // Diffing runs only when the old list had at least two items, so a first bind onto an
        // empty list skips it.
        if (items.size >= 2) {
            val diffResult = DiffUtil.calculateDiff(DiffItemCallback(items, newItems, editModeChanged))
            diffResult.dispatchUpdatesTo(this)
        }

        items.clear()
        items.addAll(newItems)

        // A non-edit update also fully notifies after any diff; an edit-mode toggle relies on the
        // diff alone.
        if (!editModeChanged) notifyDataSetChanged()
    }

    fun bindModel(model: MemberAdapterModel) {
        members.clear()
        members.addAll(model.members)
        maxMembersCount = model.maxMemberCount
        addMemberText = model.addMemberText
        defMemberName = model.defaultMemberName
        editMembersText = model.editMemberText
        whoIsWatchingText = model.whoIsWatchingText
        selectedMemberId = model.selectedMemberId
        updateItems(false)
    }

    override fun onBindViewHolder(holder: BaseHolder<*, *>, position: Int) {
        val concreteHolder = holder as BaseHolder<Any, MemberAdapterCallback>
        val item = items[position]
        concreteHolder.bind(item, callback)
    }

    override fun onBindViewHolder(holder: BaseHolder<*, *>, position: Int, payloads: MutableList<Any>) {
        val concreteHolder = holder as BaseHolder<Any, MemberAdapterCallback>
        val item = items[position]
        concreteHolder.bind(item, callback, payloads as List<Bundle>)
    }

    override fun getItemCount(): Int = items.size
    override fun getItemViewType(position: Int): Int = items[position].viewType

    companion object {
        private const val VISIBLE_ITEMS_ON_PHONES = 3.5f

        private fun getSettingsOffset(context: Context, isFromSettings: Boolean) =
            if (isFromSettings) context.resources.getDimensionPixelSize(DimenIds.memberSettingsOffset) else 0

        /**
         * Available width is the screen width minus the parent's left padding; only the first
         * decoration's left offset is used as spacing, and a boolean resource chooses the tablet
         * or phone formula. Without a RecyclerView parent or any decoration, the item wraps its
         * content.
         */
        fun getItemWidth(itemView: View, parent: ViewGroup, selectedMember: Boolean, isFromSettings: Boolean): Int {
            val parentWidth = itemView.context.resources.displayMetrics.widthPixels - parent.paddingLeft
            val settingsOffset = getSettingsOffset(itemView.context, isFromSettings)
            val recyclerView = parent as? RecyclerView

            if (recyclerView != null && recyclerView.itemDecorationCount > 0) {
                val rect = Rect()
                recyclerView.getItemDecorationAt(0).getItemOffsets(rect, itemView, recyclerView, RecyclerView.State())

                return if ((parent as RecyclerView).context.resources.getBoolean(StyleIds.styleId)) {
                    calculateTabletWidth(parentWidth, recyclerView, rect.left, settingsOffset, selectedMember)
                } else {
                    calculatePhoneWidth(parentWidth, rect.left, settingsOffset, selectedMember)
                }
            } else {
                return ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        private fun calculateTabletWidth(
            parentWidth: Int,
            recyclerView: RecyclerView,
            itemDecorationLeft: Int,
            settingsOffset: Int,
            selectedMember: Boolean
        ): Int {
            val minWidthPx = recyclerView.context.resources.getDimensionPixelSize(DimenIds.memberItemMinWidth)
            val selectedOffset = if (!selectedMember) 0 else settingsOffset
            // Counts how many minimum-width tiles fit: 1000 px with a 200 px minimum, 20 px
            // spacing and no offset gives 1000 / 220 = 4.
            val itemCount = parentWidth / (minWidthPx + itemDecorationLeft + selectedOffset)
            val isItemWidthAdjustable = itemCount >= (recyclerView.adapter?.itemCount ?: 0)

            // If items are visible anyway, no need to calculate the width
            if (isItemWidthAdjustable) return minWidthPx + selectedOffset

            // With more items than fit, tiles stretch so that itemCount and a half fill the row:
            // 1080 px, 4 tiles, 20 px spacing and no offset give (1080 - 100) / 4.5 = 217.
            val occupiedSpace = itemDecorationLeft * (itemCount + 1) + settingsOffset
            return ((parentWidth - occupiedSpace) / (itemCount + 0.5f)).toInt() + selectedOffset
        }

        private fun calculatePhoneWidth(
            parentWidth: Int,
            itemDecorationLeft: Int,
            settingsOffset: Int,
            selectedMember: Boolean
        ): Int {
            // Counts ceil(3.5) = 4 gaps: 1080 px with 20 px spacing gives (1080 - 80) / 3.5 = 285,
            // so three and a half tiles show.
            val occupiedSpace = itemDecorationLeft * ceil(VISIBLE_ITEMS_ON_PHONES.toDouble()) + settingsOffset
            val width = ((parentWidth - occupiedSpace) / VISIBLE_ITEMS_ON_PHONES).toInt()
            return if (!selectedMember) width else width + settingsOffset
        }

    }
    /**
     * Handed to the holder factories, which call it after inflation when calculateItemWidth is
     * true.
     */
    private val transformation: (View, ViewGroup, Boolean) -> View = this::sizeItemView
}
