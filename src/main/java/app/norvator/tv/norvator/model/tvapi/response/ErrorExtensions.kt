package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult

/**
 * True when the error's solution lists at least one product.
 */
fun <T> NorvatorErrorResult<T>.isMissingOffersError(): Boolean {
    // A null solution or products list returns false, the same as an empty one.
    error.solution?.products?.let {
        return it.isNotEmpty()
    }
    return false
}
