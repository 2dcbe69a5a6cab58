/*
 * Adds a run() operation to Unlockable, so one object offers both.
 */
package handler

interface UnlockableTask : Unlockable {

    fun run()
}
