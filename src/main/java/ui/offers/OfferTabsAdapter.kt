/*
 * Each tab becomes one page, a RecyclerView grid built in code with three columns, and binding a
 * page gives it a new inner adapter over that tab's channels. Each channel is a vertical
 * LinearLayout with its logo above its centred title, built without a layout file, so all sizing
 * comes from the layout params set here.
 */
package ui.offers

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.anyImage
import app.glide.loadImageOrHide
import app.norvator.tv.norvator.model.packages.PackageOfferTabModel
import app.norvator.tv.norvator.model.tvapi.ShortChannel

/** The pages of the package offer screen: one grid of the package's channels per tab. */
class OfferTabsAdapter(private val tabs: List<PackageOfferTabModel>) :
    RecyclerView.Adapter<OfferTabsAdapter.TabViewHolder>() {

    class TabViewHolder(val grid: RecyclerView) : RecyclerView.ViewHolder(grid)

    override fun getItemCount() = tabs.size

    /**
     * A page holder is not tied to one tab, since binding swaps in that tab's adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        // ViewPager2 needs pages that fill it.
        val grid = RecyclerView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutManager = GridLayoutManager(parent.context, COLUMNS)
        }
        return TabViewHolder(grid)
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        // A new adapter replaces the previous one on each bind, so a recycled grid never keeps the
        // channels of the tab it showed before.
        holder.grid.adapter = ChannelsAdapter(tabs[position].packageChannels)
    }

    private class ChannelsAdapter(private val channels: List<ShortChannel>) :
        RecyclerView.Adapter<ChannelsAdapter.ChannelViewHolder>() {

        /**
         * Keeps the logo and title views so binding does not have to look them up in the item.
         */
        class ChannelViewHolder(view: LinearLayout, val logo: ImageView, val title: TextView) :
            RecyclerView.ViewHolder(view)

        override fun getItemCount() = channels.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
            val context = parent.context
            // adjustViewBounds lets the logo keep its aspect ratio when it is scaled.
            val logo = ImageView(context).apply { adjustViewBounds = true }
            val title = TextView(context).apply { gravity = Gravity.CENTER }
            val item = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                // Full width fills the grid cell, and the height follows the logo and title.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(logo)
                addView(title)
            }
            return ChannelViewHolder(item, logo, title)
        }

        override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
            val channel = channels[position]
            // anyImage may give no image, so a null URL can reach loadImageOrHide.
            holder.logo.loadImageOrHide(channel.anyImage()?.getUrl())
            holder.title.text = channel.title
        }
    }

    private companion object {
        /**
         * Three channels per row, so a tab with 7 channels fills three rows, the last holding one.
         */
        const val COLUMNS = 3
    }
}
