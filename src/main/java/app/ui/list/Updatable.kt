/*
 * Declares a single no-argument update call for implementers to perform.
 */
package app.ui.list

interface Updatable {
    fun update()
}
