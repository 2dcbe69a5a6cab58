/*
 * Pairs an asset id with its stop marker, while a per-asset send-to-server flag lives in one
 * companion map shared by every instance and caller.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker

data class TvApiStopMarker(
    val assetId: String,
    var stopMarker: ShortStopMarker
) {
    companion object {
        private val canSendToServerFlags = mutableMapOf<String, Boolean>()

        /**
         * Ids that were never set read as false.
         */
        fun getCanSendToServer(assetId: String) = canSendToServerFlags[assetId] ?: false

        fun setCanSendToServer(assetId: String, value: Boolean) {
            canSendToServerFlags[assetId] = value
        }
    }

    val canSendToServer get() = getCanSendToServer(assetId)
}
