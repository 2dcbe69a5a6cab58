/*
 * Debug row that shows a header and a text from a string pair, inflated from debug_view_channels.
 * A null pair clears both texts and hides the row with GONE, so it takes no space.
 */
package app.ui.common

import app.ui.support.inflateLayout
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di3.R

/**
 * Simple view holder to provide debug information
 */
class ChannelSizeProvider(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateLayout(R.layout.debug_view_channels)) {

    private val header: TextView = itemView.findViewById(R.id.text1)
    private val debugText: TextView = itemView.findViewById(R.id.text2)

    fun bindDebugInfo(data: Pair<String, String>?) {
        header.text = data?.first
        debugText.text = data?.second
        itemView.visibility = if (data != null) View.VISIBLE else View.GONE
    }
}
