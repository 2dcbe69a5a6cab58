/*
 * Fixed set of permission events, each tagged with an event name string.
 */
package app.cache

sealed class PermissionEvent(private val eventName: String) {
    object AllowEvent : PermissionEvent("allow")
    object DisallowEvent : PermissionEvent("disallow")
    object ConfigureEvent : PermissionEvent("configure")
}
