/*
 * Describes one PIN request: the action, an optional orientation, extra flags and the callback
 * that NorvaRenContract returns alongside the outcome.
 */
package app.norvaren

data class PinContractData(val pinAction: PinAction,
                           val orientation: Int? = null,
                           val withoutAnyConditions: Boolean = false,
                           val updateGracePeriod: Boolean = true,
                           val doOnResult:(PinResult) -> Unit,
                           val isCancelable: Boolean = true)
