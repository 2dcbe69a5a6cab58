/*
 * Converts a raw ads response into AvodData, filling defaults for missing fields and dropping
 * creatives that have no URL.
 */
package ad

import app.norvator.tv.norvator.model.avod.AdBanner
import app.norvator.tv.norvator.model.avod.AdsDataResponse
import app.norvator.tv.norvator.model.avod.AvodData
import app.norvator.tv.norvator.model.avod.BannerOrientation
import app.norvator.tv.norvator.model.avod.CreativesResponse
import app.norvator.tv.norvator.model.tvapi.mapper.Mapper

object AdsDataMapper: Mapper<AdsDataResponse, AvodData> {

    private fun CreativesResponse.toAdBanner() : AdBanner? {
        // Returns null when creativeUrl is absent, so mapNotNull in map skips that creative, while
        // a missing width or height becomes -1.
        return AdBanner(creativeUrl?: return null, BannerOrientation.parse(orientation), width?: -1, height?: -1)
    }


    override fun map(source: AdsDataResponse): AvodData {
        // A missing visibility time becomes 0 and a missing skippable flag means not skippable,
        // while skipOffset and clickUrl pass through even when null.
        val adVisibilityTime = source.adVisibilityTime?.toLong() ?: 0L
        val skippable = source.skippable ?: false
        val skipoffset = source.skipOffset
        val creatives =source.creatives?.mapNotNull { it.toAdBanner() }.orEmpty()
        val clickUrl = source.clickUrl
        val impressionTrackers = source.impression_trackers ?: emptyList()
        val clickTrackers = source.click_trackers ?: emptyList()
        return AvodData(adVisibilityTime,skippable, skipoffset, creatives,clickUrl,impressionTrackers,clickTrackers)
        }
}
