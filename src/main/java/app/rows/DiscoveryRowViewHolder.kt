/*
 * Binds the header of a discovery row laid out by a StaggeredGridLayoutManager. On screens
 * narrower than 950px the header spans every column; otherwise it takes one column sized like an
 * asset card, using the item width and image height plus double spacing. Titles, description and
 * button text are cut to fixed lengths. The more button either requests a row refresh or dismisses
 * the row, depending on whether a "more" action is configured.
 */
package app.rows

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.deeplink.spaceDouble
import app.di2.Translator
import app.di3.R
import app.discovery.ImageSizer
import app.member.icons.DisplayUtils
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.tvapi.discovery.GenericDiscoveryRowData
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.support.ellipsizeEnd
import app.ui.support.inflateLayout
import app.ui.support.setTextOrHide

import com.google.android.material.button.MaterialButton

class DiscoveryRowViewHolder(
    private val translator: Translator,
    private val assetsItemSizeFinder: ImageSizer,
    parent: ViewGroup,
) : BaseHolder<DiffItem<GenericDiscoveryRowData<DiscoveryRow>>, Any>(
    parent.inflateLayout(R.layout.discovery_row_header)
) {

    private val preTitle = itemView.findViewById<TextView?>(R.id.pre_title)
    private val title = itemView.findViewById<TextView?>(R.id.title)
    private val description = itemView.findViewById<TextView?>(R.id.description)
    private val moreButton = itemView.findViewById<MaterialButton?>(R.id.more_button)

    override fun bind(itemData: DiffItem<GenericDiscoveryRowData<DiscoveryRow>>, callback: Any, payloads: List<Bundle>?) {
        val discoveryRowData = itemData.data

        val isDeviceLowerThen950Px = DisplayUtils.isWidthBelow950(context)

        if (isDeviceLowerThen950Px) {
            // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants; full span puts the header
            // across all columns above the cards.
            StaggeredGridLayoutManager.LayoutParams(-1, -2).apply {
                isFullSpan = true
                itemView.layoutParams = this
            }
        } else {
            // Width and height both add double spacing to the card size, so the header occupies
            // exactly one card cell in the grid.
            val fixedSize = assetsItemSizeFinder.getItemWidth() + context.spaceDouble
            StaggeredGridLayoutManager.LayoutParams(
                fixedSize,
                assetsItemSizeFinder.getImageHeight() + context.spaceDouble
            ).apply {
                isFullSpan = false
                itemView.layoutParams = this
            }
        }

        // With no row data nothing below runs, so the views keep whatever an earlier bind set on
        // this recycled holder.
        discoveryRowData.data?.let { row ->
            if (title != null) {
                // Length caps are 60 for the title, 50 for the pre-title, 255 for the description
                // and 25 for the button text.
                title.setTextOrHide(row.title.ellipsizeEnd(60))
                // Shown only when the row asks for a title and setTextOrHide did not already hide
                // it.
                title.isVisible = row.showTitle && title.isVisible

            }

            preTitle?.setTextOrHide(row.preTitle?.ellipsizeEnd(50))

            description?.setTextOrHide(row.desc?.ellipsizeEnd(255))

            moreButton?.apply {
                isVisible = row.isMoreConfigured()
                // When "more" is configured the text is its label, else its title, else the key
                // "sg.ui.action.all"; otherwise it is "sg.ui.action.discover", and the button is
                // hidden anyway.
                setText(
                    translator.translateArgs(
                        if (row.isMoreConfigured())
                            (row.discoveryRowMore?.label
                                ?: (row.discoveryRowMore?.title
                                    ?: "sg.ui.action.all")) else "sg.ui.action.discover").ellipsizeEnd(25)
                )
                // The configuration check runs again at click time; if get() returns null, the
                // click does nothing.
                setOnClickListener {
                    if (row.isMoreConfigured()) {
                        discoveryRowData.itemClickListener.get()?.onRowRefreshRequested(row) {}
                    } else {
                        discoveryRowData.itemClickListener.get()?.onRowDismissed(row)
                    }
                }
            }
        }

    }

    companion object
}
