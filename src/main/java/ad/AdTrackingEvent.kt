/*
 * Names the ad playback tracking events, each paired with its lowercase string key.
 */
package ad

enum class AdTrackingEvent(val key: String) {
    START("start"),
    MIDPOINT("midpoint"),
    COMPLETE("complete"),
    SKIP("skip");
}
