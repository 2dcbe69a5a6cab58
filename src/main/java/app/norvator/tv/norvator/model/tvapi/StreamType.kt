/*
 * Lists the stream kinds.
 */
package app.norvator.tv.norvator.model.tvapi

enum class StreamType {
    LIVE_TV,
    RESTART,
    REPLAY,
    VOD,
    TRAILER,
    PVR;

    companion object {
        /**
         * Matches exact, case-sensitive constant names only: "live_tv" makes valueOf throw, so the
         * result is null.
         */
        fun parse(type: String): StreamType? {
            return try {
                valueOf(type)
            } catch (e: Exception) {
                null
            }
        }
    }
}
