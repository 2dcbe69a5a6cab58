/*
 * Labels the categories of cached data the app distinguishes, plus All.
 */
package app.norvator.tv.norvator.model.cache

enum class CacheType {
    All,
    Bookmarks,
    Bouquet,
    Devices,
    Entitlements,
    Favourites,
    Markers,
    Members,
    Recordings,
    Reminders
}
