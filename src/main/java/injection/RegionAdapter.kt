/*
 * Shows the regions as single-choice radio rows and reports which row the user checks. The adapter
 * keeps the checked row as one index. Each holder binds its row's name and checked state, and
 * sends a check back through the listener, whose owner is expected to pass the index to
 * setCheckedIndex.
 */
package injection

import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import app.di3.LayoutIds
import app.norvator.tv.norvator.model.tvapi.provision.RegionItem
import app.ui.support.inflateLayout

class RegionAdapter(
    private val regionList: List<RegionItem>,
    private val callback: RegionSelectedListener,
) : RecyclerView.Adapter<RegionAdapter.RegionViewHolder>() {

    /**
     * Row 0 counts as checked until setCheckedIndex is called.
     */
    private var checkIndex: Int = 0

    private fun isSelected(index: Int): Boolean = index == checkIndex

    override fun getItemCount() = regionList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionViewHolder = RegionViewHolder(parent)

    override fun onBindViewHolder(holder: RegionViewHolder, position: Int) {
        holder.bind(position, regionList.get(position), callback, isSelected(position))
    }

    // Only the previously checked row is refreshed; the newly checked one updates itself.
    fun setCheckedIndex(index: Int) {
        val prevCheckIndex = checkIndex
        checkIndex = index
        if (prevCheckIndex != index) {
            notifyItemChanged(prevCheckIndex)
        }
    }

    fun interface RegionSelectedListener {
        fun onRegionSelected(index: Int)
    }

    class RegionViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflateLayout(LayoutIds.regionItem)) {

        /**
         * Null when the inflated root is not an AppCompatRadioButton; bind then leaves the row
         * untouched.
         */
        private val radioButton = itemView as? AppCompatRadioButton

        companion object {
            private fun notifyCallback(
                listener: RegionSelectedListener,
                position: Int,
                buttonView: CompoundButton,
                isChecked: Boolean,
            ) {
                // Only a change to checked is reported. Unchecking a row, including rebinding it
                // as unselected, sends nothing.
                if (isChecked) {
                    listener.onRegionSelected(position)
                }
            }
        }

        fun bind(position: Int, item: RegionItem, callback: RegionSelectedListener, isSelected: Boolean) {
            radioButton?.apply {
                text = item.name
                setOnCheckedChangeListener { buttonView, isChecked ->
                    notifyCallback(callback, position, buttonView, isChecked)
                }
                // The listener is set before isChecked, so binding the selected row reports its
                // own position again. When that reaches setCheckedIndex the index is unchanged, so
                // no refresh follows.
                isChecked = isSelected
            }
        }
    }
}
