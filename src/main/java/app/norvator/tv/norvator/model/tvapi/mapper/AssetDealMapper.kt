/*
 * Converts deal responses into AssetDeal models one for one, keeping their order. Start and end
 * times are converted through timeInMillis() and stay null when absent.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.response.AssetDealResponse

object AssetDealMapper : Mapper<List<AssetDealResponse>, List<AssetDeal>> {
    override fun map(source: List<AssetDealResponse>): List<AssetDeal> {
        // An empty source list gives an empty result, and return@map only ends this lambda, not
        // map().
        return source.map {
            return@map AssetDeal(
                it.name,
                it.offers,
                it.pickAndMixOffers,
                it.price,
                it.startTime?.timeInMillis(),
                it.endTime?.timeInMillis()
            )
        }.toList()
    }
}
