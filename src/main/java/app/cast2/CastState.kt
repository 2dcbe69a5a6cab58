/*
 * Lists cast connection states; two count as connected and four as casting available.
 */
package app.cast2

enum class CastState {
    STATE_AVAILABLE, STATE_CASTING, STATE_CONNECTING, STATE_CONNECTED, STATE_UNAVAILABLE, STATE_FAILED;

    fun isCastingAvailable(): Boolean {
        return this != STATE_UNAVAILABLE && this != STATE_FAILED
    }

    val isConnected: Boolean
        get() = this == STATE_CONNECTED || this == STATE_CASTING
}
