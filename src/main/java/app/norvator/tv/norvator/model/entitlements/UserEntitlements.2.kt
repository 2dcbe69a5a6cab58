package app.norvator.tv.norvator.model.entitlements

import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.now

fun ShortVod.isValidInTheFuture(): Boolean{
    // a deal that is valid now means it is not only valid in the future
    return if (this
                    .deals
                    ?.any {
                        it.isDealNotNullAndValid()
                    } == true
    ) {
        false
    } else this
            .deals
            ?.any {
                // A deal without a start time never counts as starting in the future. Null or
                // empty deals give false.
                it.startTime?.let { time -> time > now } ?: false
            } == true
}
/**
 * Null while any deal is valid now. Otherwise this is the deal with the earliest set start time
 * (starts 300 and 100 pick 100), or null if no deal has one.
 */
val List<AssetDeal>?.closestValidDeal: AssetDeal?
    get() {
        if (this?.any { it.isDealNotNullAndValid() } == true) {
            return null
        }

        return if (this != null && this.isNotEmpty()) {
            this
                    .filter {
                        it.startTime != null
                    }
                    .minByOrNull {
                        it.startTime ?: Long.MAX_VALUE
                    }
        } else {
            null
        }
    }

val List<AssetDeal>?.offerIds: List<String>
    get() =
        if (this != null) {
            val stringList = mutableListOf<String>()

            for (deal in this) {
                stringList.addAll(deal.offers.orEmpty())
            }
            stringList
        } else {
            emptyList()
        }

/**
 * A null or empty list gives false.
 */
fun List<AssetDeal>?.isRentable(): Boolean =
        if (this?.isNotEmpty() == true){
            this
                    .count {
                        !it.offers.isNullOrEmpty()|| it.price != null
                    } > 0
        } else {
            false
        }
