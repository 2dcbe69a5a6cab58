/*
 * Describes a tracked screen: only screenName is required, and eventScreenName and trackedName
 * both default to it.
 */
package app.tracking

interface AnalyticsScreen {
    val screenName: String
    val eventScreenName: String
        get() = screenName
    val extraParams: Map<String, String>?
        get() = null

    val trackedName: String
        get() = screenName

    val isTrackingEnabled: Boolean
        get() = true
}
