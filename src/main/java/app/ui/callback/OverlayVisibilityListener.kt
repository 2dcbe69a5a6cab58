package app.ui.callback

/**
 * Implementations receive true when an overlay becomes shown and false when hidden.
 */
interface OverlayVisibilityListener {

    /**
     * Called, when an overlay visibility changes.
     *
     * @param [show] overlay visibility.
     */
    fun onVisibilityChanged(show: Boolean)
}
