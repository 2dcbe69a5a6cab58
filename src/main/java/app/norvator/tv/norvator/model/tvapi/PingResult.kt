/*
 * Two-value ping outcome, either None or LogOut.
 */
package app.norvator.tv.norvator.model.tvapi

enum class PingResult {
    None,
    LogOut
}
