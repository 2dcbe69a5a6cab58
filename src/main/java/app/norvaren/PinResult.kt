/*
 * Possible PIN outcomes; NorvaRenContract uses UNSUCCESSFUL when no valid result comes back.
 */
package app.norvaren

enum class PinResult {
    SUCCESSFUL_CHANGE, SUCCESSFUL_VERIFICATION, UNSUCCESSFUL
}
