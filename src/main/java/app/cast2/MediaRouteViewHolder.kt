/*
 * Binds one cast-route row. The title and subtitle show the route's name and description. The icon
 * and check mark depend on whether the route's id equals the listener's selectedId. A tap hands
 * the item to onDeviceClicked.
 */
package app.cast2

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.mediarouter.media.MediaRouter
import app.cast2.DeviceListAdapter.DeviceListListener
import app.di3.ViewIds
import app.res.colors.ColorRes2
import app.resources2.AppResources
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import tv.norvator.norvator_components.FontImageView
import tv.norvator.norvator_components.fontDrawable
import tv.norvator.norvator_components.getColorFromAttr

class MediaRouteViewHolder(itemView: View): BaseHolder<DiffItem<CastDeviceItem<MediaRouter.RouteInfo>>, DeviceListListener>(itemView) {

    private val icon: FontImageView = itemView.findViewById(ViewIds.icon)
    private val title: TextView = itemView.findViewById(ViewIds.tvTitle)
    private val subtitle: TextView = itemView.findViewById(ViewIds.tvSubtitle)
    private val checkIcon: FontImageView = itemView.findViewById(ViewIds.check)

    // A route is selected when its id matches the listener's selected route id
    private fun isSelectedRoute(itemData: DiffItem<CastDeviceItem<MediaRouter.RouteInfo>>, callback: DeviceListListener): Boolean =
        callback.selectedId == itemData.data.id.id

    /**
     * payloads are ignored, so each bind redraws the whole row.
     */
    override fun bind(itemData: DiffItem<CastDeviceItem<MediaRouter.RouteInfo>>, callback: DeviceListListener, payloads: List<Bundle>?) {
        title.text = itemData.data.name
        subtitle.visibility = View.VISIBLE
        // A missing description becomes empty text while the subtitle stays visible.
        subtitle.text = itemData.data.id.description.orEmpty()

        // Computed once so the icon and the check mark always agree.
        val selected = isSelectedRoute(itemData, callback)
        icon.bindIcon(selected, "e9f6", "e9f7")
        // The selected state uses a font glyph, while the unselected state uses a drawable
        // resource.
        if (selected) {
            checkIcon.applyIcon("e91d")
        } else {
            checkIcon.setImageResource(AppResources.uncheckedIcon)
        }

        // The listener is replaced on each bind, so a recycled holder reports the item it was last
        // bound to.
        itemView.setOnClickListener { v ->
            callback.onDeviceClicked(itemData.data)
        }
    }

    private fun ImageView.bindIcon(isSelected: Boolean, normalIcon: String, selectedIcon: String) {
        // Picks the selected or normal glyph and tints it with the theme's textColorPrimary,
        // falling back to titleColor when the theme does not define that attribute.
        val font = fontDrawable(itemView.context, if (isSelected) selectedIcon else normalIcon) {
            setColor(itemView.context.getColorFromAttr(android.R.attr.textColorPrimary, ContextCompat.getColor(itemView.context, ColorRes2.titleColor)))
        }
        setImageDrawable(font)
    }

    companion object

}
