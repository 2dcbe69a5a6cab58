/*
 * Groups three maximum bottom-margin Int values into one value.
 */
package app.norvator.tv.norvator.model.player

data class AdsBottomMargins(
    val maxCounterMarginBottom: Int,
    val maxCountTextMarginBottom: Int,
    val maxProgressbarMarginBottom: Int
)
