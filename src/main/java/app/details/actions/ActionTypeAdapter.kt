/*
 * Shows a fixed list of detail-page actions in a RecyclerView, one row per item with a label and
 * an icon, and forwards taps through OnActionClickListener. Each view holder keeps the item last
 * bound to it. Its click listener is set once when the holder is created, so it always reports the
 * row's current item, even after recycling.
 */
package app.details.actions

import accessibility.AccessibilityRole
import accessibility.setAccessibilityLabel
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView
import app.config2.FeatureConfig
import res.Layouts
import app.di3.ViewIds
import app.ui.support.inflateLayout
import app.di2.Translator
import tv.norvator.norvator_components.DimenRes
import tv.norvator.norvator_components.FontImageView

class ActionTypeAdapter(
    private val translator: Translator,
    private val flavorConstants: FeatureConfig,
    private val items: List<DetailsActionView.ActionItem>,
    private val callback: OnActionClickListener
) : RecyclerView.Adapter<ActionTypeAdapter.ActionTypeViewHolder>() {

    init {
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: ActionTypeViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ActionTypeViewHolder(
        translator,
        flavorConstants,
            parent.inflateLayout(Layouts.actionTypeItem),
            callback
    )


    class ActionTypeViewHolder(
        private val translator: Translator,
        private val flavorConstants: FeatureConfig,
            itemView: View,
            callback: OnActionClickListener
    ) : RecyclerView.ViewHolder(itemView) {

        // Set by bind and null until the first bind, so a click before then does nothing.
        private var action: DetailsActionView.ActionItem? = null
        private val title: TextView = itemView.findViewById(ViewIds.actionTitle)
        private val actionIcon: FontImageView = itemView.findViewById(ViewIds.actionIcon)
        private val downloadProgressBar: ProgressBar = itemView.findViewById(ViewIds.downloadProgressBar)

        // The listener is attached once per holder and reads action at click time rather than
        // capturing an item.
        init {
            itemView.setOnClickListener { v ->
                onItemClick(callback, v)
            }
        }

        fun bind(action: DetailsActionView.ActionItem) {

            val iconSize = itemView.context.resources.getDimension(DimenRes.actionTypeIconSize).toInt()
            // Overwrites the item's iconSize with the resource dimension in pixels, which changes
            // the item object itself.
            action.iconSize = iconSize
            this.action = action
            title.text = action.label
            itemView.setAccessibilityLabel(action.label, AccessibilityRole.BUTTON)
            // The explicit size 42 takes precedence over the iconSize set above for most items.
            // OfflineDownloadItem icons are instead sized from iconSize. Clicks stay enabled.
            actionIcon.bindActionType(translator, flavorConstants, action, downloadProgressBar, 42, false)
        }

        private fun onItemClick(callback: OnActionClickListener, view: View) {
            action?.let {
                callback.onActionClick(it)
            }
        }

    }

    fun interface OnActionClickListener {
        fun onActionClick(action: DetailsActionView.ActionItem)
    }
}
