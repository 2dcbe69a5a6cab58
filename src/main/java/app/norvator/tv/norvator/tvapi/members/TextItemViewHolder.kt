/*
 * Shows a plain text row in the member list. create builds the row in code as a styled text view.
 * The view spans the parent's width and has equal top and bottom margins taken from a dimension
 * resource. bind only sets the item's string and ignores the callback and any payloads.
 */
package app.norvator.tv.norvator.tvapi.members

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.di3.StringIds
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import tv.norvator.norvator_components.DimenRes

class TextItemViewHolder(view: View) : BaseHolder<DiffItem<String>, MemberAdapter.MemberAdapterCallback>(view) {
    companion object {
        /**
         * The style is applied by wrapping the parent's context, because the view is created in
         * code rather than inflated from a layout.
         */
        fun create(parent: ViewGroup) = TextItemViewHolder(AppCompatTextView(ContextThemeWrapper(parent.context, StringIds.textItemStyle)).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = parent.context.resources.getDimensionPixelSize(DimenRes.itemMargin)
                bottomMargin = topMargin
            }
        })
    }

    /**
     * Relies on itemView being the text view that create makes. A holder built around any other
     * view makes this cast throw.
     */
    override fun bind(itemData: DiffItem<String>, callback: MemberAdapter.MemberAdapterCallback, payloads: List<Bundle>?) {
        (itemView as TextView).text = itemData.data
    }
}
