/*
 * Bundles optional upsell params with whether the player should close.
 */
package app.norvator.tv.norvator.model.tvapi

data class UpsellParamsData(
    val upsellParams: UpsellParams?,
    val shouldClosePlayer: Boolean = false
)
