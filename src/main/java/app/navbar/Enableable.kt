/*
 * Implementers report isEnabled as true unless they override it.
 */
package app.navbar

interface Enableable {
    val isEnabled : Boolean
        get() = true
}
