package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.player.RefreshDRM
import app.norvator.tv.norvator.model.player.response.RefreshDRMResponse
import app.norvator.tv.norvator.model.tvapi.now
import java.util.concurrent.TimeUnit

object RefreshDrmMapper : Mapper<RefreshDRMResponse, RefreshDRM> {
    override fun map(source: RefreshDRMResponse) = RefreshDRM(
        licenseUrl = source.licenseUrl,
        refreshAfterTimestamp = getRefreshAfterTimestamp(source.refreshAfter)
    )

    /**
     * This turns a relative delay in seconds into an absolute time in milliseconds. For example,
     * 300 gives now + 300000. Widening to Long first keeps the multiplication out of Int
     * range.
     */
    fun getRefreshAfterTimestamp(refreshAfterInSec: Int) = TimeUnit.SECONDS.toMillis(refreshAfterInSec.toLong()) + now
}
