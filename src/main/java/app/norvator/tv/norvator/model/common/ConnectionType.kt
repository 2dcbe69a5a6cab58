/*
 * Network connection kinds, each carrying a fixed string in type.
 */
package app.norvator.tv.norvator.model.common

enum class ConnectionType(val type: String) {
    MOBILE("MobileData"),
    WIFI("Wifi"),
    ETHERNET("Ethernet"),
    UNKNOWN("Unknown")
}
