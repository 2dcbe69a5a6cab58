package app.norvator.tv.norvator.tvapi.details

import resources.Dimens
import app.norvator.tv.norvator.tvapi.details.view.FloatingRelatedRow
import app.ui.list.DiffItem
import androidx.recyclerview.widget.LinearLayoutManager
import details.RowSelectionModel

// Callback of the floating related row shown on the details page.
class RelatedRowListener(val detailsUI: TvApiDetailsActivity) : FloatingRelatedRow.RelatedRowCallback {
    override fun onScrolled(scrollX: Int, scrollY: Int) {
        // The offset is kept in the adapter so a rebound row can reuse it.
        detailsUI.detailsAdapter.xPosition = scrollX
        detailsUI.detailsAdapter.getCurrentBindedRelatedRow()?.refresh()
    }
    override fun savedScrollX(): Int? {
        return detailsUI.detailsAdapter.xPosition
    }
    override fun onRowData(itemData: DiffItem<RowSelectionModel>) {
        // Nothing to do here
    }

    /**
     * Selects the row with the given key and scrolls the list so that it sits below the header.
     */
    override fun onKeyClicked(key: String) {
        detailsUI.detailsAdapter.selectRowByKey(key)

        // With a 400 px header and a 24 px offset, the row lands 424 px down. With no header it
        // lands at the top.
        val topOffset = detailsUI.headerView?.let {
            (it.height + detailsUI.resources.getDimensionPixelSize(Dimens.relatedRowOffset))
        }
        (detailsUI.recyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                detailsUI.detailsAdapter.getPositionOfRelatedRowsToRescroll(), topOffset ?: 0)
    }
}
