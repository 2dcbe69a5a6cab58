/*
 * Splits a channel list into pages of eight and loads each page through the schedule loader, using
 * PageLoader's caching. Each cached or newly loaded page goes to the callback given at
 * construction.
 */
package app.paging

import app.channel.bouquet.EpgScheduleLoader
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import kotlinx.coroutines.CoroutineScope

class ChannelPager(epgController: EpgScheduleLoader, coroutineScope: CoroutineScope, private val onResultBlock: (List<BouquetChannelModel>) -> Unit) :
        PageLoader<List<BouquetChannelModel>, List<BouquetChannelModel>, List<BouquetChannelModel>>({ epgController.fetchSchedules(it) }, coroutineScope) {

    fun loadPageForPosition(itemPosition: Int, source: List<BouquetChannelModel>) {
        // Channels are loaded in pages of 8 items
        val pageIndex = itemPosition / 8
        val pageStart = pageIndex * 8
        // Position 19 in a 20-item list gives page 2, start 16 and end min(24, 20) = 20. The
        // position must be inside the list, or subList throws.
        val pageEnd = (pageStart + 8).coerceAtMost(source.lastIndex + 1)
        loadPage(pageIndex, source.subList(pageStart, pageEnd))
    }

    override fun onPageLoaded(page: List<BouquetChannelModel>) {
        onResultBlock(page)
    }
}
