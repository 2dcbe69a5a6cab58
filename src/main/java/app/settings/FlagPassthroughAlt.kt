/*
 * Suspending call that returns the Boolean flag as given, whatever the string holds.
 */
package app.settings

class FlagPassthroughAlt {
    suspend fun invokeTyped(flag: Boolean, s: String): Boolean = flag
}
