/*
 * Feeds a RecyclerView with consent rows. It maps each row kind to a view type code and each code
 * to a matching holder: info rows get InfoViewHolder, and detailed rows get DetailedRowViewHolder
 * with the shared callback. setItems replaces the whole list and rebinds every row.
 */
package app.gdpr.overview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.di.injection.ConsentRow
import app.member.icons.PlaceholderViewHolder

class GdprOverviewAdapter(private val callback: ConsentCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<ConsentRow> = emptyList()

    override fun getItemCount(): Int = items.size

    /**
     * This when has no else branch, so a new ConsentRow subtype needs a case here for the adapter
     * to compile.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ConsentRow.Info -> kInfo
        is ConsentRow.DetailedRow -> kDetailedRow
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on getItemViewType having picked this holder type for the same position.
        when (holder) {
            is InfoViewHolder -> holder.bindInfo(items[position] as ConsentRow.Info)
            is DetailedRowViewHolder -> holder.bindDetailedRow(items[position] as ConsentRow.DetailedRow)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            kInfo -> InfoViewHolder(parent)
            kDetailedRow -> DetailedRowViewHolder(parent, callback)
            else -> PlaceholderViewHolder(parent)
        }
    }

    fun setItems(newValue: List<ConsentRow>) {
        this.items = newValue
        notifyDataSetChanged()
    }

    companion object {
        private const val kInfo = 1
        private const val kDetailedRow = 2
    }
}
