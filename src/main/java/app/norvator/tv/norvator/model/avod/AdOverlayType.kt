/*
 * Kinds of ad overlay; AdOverlayData carries one as its type.
 */
package app.norvator.tv.norvator.model.avod

enum class AdOverlayType {
    SKIP_IN_COUNTDOWN,
    SKIP,
    TOTAL_COUNTDOWN,
}
