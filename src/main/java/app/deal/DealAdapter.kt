/*
 * Lists asset deals as rows and marks the chosen one as checked. The initial check goes to the
 * lowest-priced deal. selectDeal rebuilds the models from the original deals with the new choice
 * checked, diffs them against the current models and dispatches the changes, so only affected rows
 * rebind. Rows report clicks through DealSelectionListener, and selectedDeal reads back whichever
 * row is checked.
 */
package app.deal

import kotlinx.coroutines.flow.StateFlow
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.di2.Translator
import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import java.util.ArrayList
import java.util.Comparator
import java.util.Locale

class DealAdapter(
        private val deals: List<AssetDeal>,
        private val owner: AssetOwner?,
        private val translator: Translator,
        private val appName: String,
        private val preferredLocale: StateFlow<Locale>,
        private val callback: DealSelectionListener
) : RecyclerView.Adapter<DealViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DealViewHolder {
        return DealViewHolder(parent, translator, preferredLocale, appName, owner)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: DealViewHolder, position: Int) {
        holder.bindDeal(items[position], callback)
    }

    /**
     * Current row models, replaced as a whole by selectDeal rather than edited in place.
     */
    private var items: ArrayList<DealModel>

    init {
        // The cheapest deal is checked initially
        val constPrice = { deal: AssetDeal -> deal.price ?: 0 }
        // A null price counts as 0, so for prices [5, null, 3] the second deal is checked. On
        // equal minimum prices the first one wins, and an empty list yields null, so nothing is
        // checked.
        val cheapestDeal = deals.minWithOrNull(Comparator.comparingInt<AssetDeal>(constPrice))
        items = ArrayList(deals.map {
            DealModel(it, it == cheapestDeal)
        })
    }

    val selectedDeal: AssetDeal?
        get() = items.firstOrNull { it.isChecked }?.deal

    fun selectDeal(selectedDeal: AssetDeal) {
        val updatedItems = ArrayList(deals.map {
            DealModel(it, it == selectedDeal)
        })
        // Arguments go new first and then old, matching the DealDiffCallback constructor order.
        val result = DiffUtil.calculateDiff(DealDiffCallback(updatedItems, items))
        result.dispatchUpdatesTo(this)
        items = updatedItems
    }

    interface DealSelectionListener {
        fun onDealSelected(deal: AssetDeal)
    }

    class DealDiffCallback(
            private val newItem: ArrayList<DealModel>,
            private val oldItem: ArrayList<DealModel>) :
            DiffUtil.Callback() {
        /**
         * A flipped isChecked makes DiffUtil report a change for that row, which rebinds its check
         * icon.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val new = newItem.getOrNull(newItemPosition)
            val old = oldItem.getOrNull(oldItemPosition)
            return new?.isChecked == old?.isChecked
                    && new?.deal?.price == old?.deal?.price
                    && new?.deal?.name == old?.deal?.name
        }

        /**
         * Rows are matched by price alone, so two deals with the same price count as the same
         * item.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val new = newItem.getOrNull(newItemPosition)
            val old = oldItem.getOrNull(oldItemPosition)
            return new?.deal?.price == old?.deal?.price
        }

        override fun getNewListSize(): Int {
            return newItem.size
        }

        override fun getOldListSize(): Int {
            return oldItem.size
        }

    }
}
