/*
 * Open hooks for the start and end of a fade, which do nothing by default.
 */
package app.ui.support

open class FadeCallback {

    open fun onStart() {}
    open fun onEnd() {}

}
