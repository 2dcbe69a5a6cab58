/*
 * Models the outcome of a fingerprint check: nothing to do, overlays per channel, one default
 * overlay, or logging the user out.
 */
package app.norvator.tv.norvator.model.fingerprint

sealed class FingerprintResult {
    object None : FingerprintResult()
    class ShowOverlay(val overlays: List<FingerprintOverlayModel>) : FingerprintResult() {
        /**
         * Returns the first overlay whose channelId matches, or null if none does.
         */
        fun getOverlay(channelId: String): FingerprintOverlayModel? {
            return overlays.find { it.channelId == channelId }
        }
    }
    class ShowDefaultOverlay(val overlay: FingerprintOverlayModel) : FingerprintResult()
    object LogOutUser : FingerprintResult()
}
