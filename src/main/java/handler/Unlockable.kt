/*
 * Declares a single unlock() operation for implementers to provide.
 */
package handler

interface Unlockable {
    fun unlock()
}
