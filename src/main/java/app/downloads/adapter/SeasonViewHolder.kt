/*
 * Binds a season header row, whose data is the season number, to a text view that shows a
 * translated season label.
 */
package app.downloads.adapter

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.di2.Translator
import app.di3.Layouts
import app.di3.ViewIds
import app.extensions.createViewScope
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.support.inflateLayout
import kotlinx.coroutines.launch

class SeasonViewHolder(parent: ViewGroup, private val translator: Translator) : BaseHolder<DiffItem<Int>, DownloadsAdapter.ItemActionListener>(parent.inflateLayout(Layouts.seasonHeaderItem)) {

    private val seasonIndicator: TextView = itemView.findViewById(ViewIds.seasonIndicator)

    override fun bind(itemData: DiffItem<Int>, callback: DownloadsAdapter.ItemActionListener, payloads: List<Bundle>?) {
        // The label comes from the suspending translateAsync, run in a scope tied to the item
        // view, and the text is set when it returns.
        itemView.createViewScope().launch {
            // A season of 0 or below, or a null translation, leaves the header text empty.
            seasonIndicator.text = if (itemData.data > 0) {
                translator.translateAsync("sg.ui.season.subst", itemData.data) ?: ""
            } else {
                ""
            }
        }
    }

    companion object
}
