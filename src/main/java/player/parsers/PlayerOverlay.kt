/*
 * Base for player overlays: bind a view, optionally react to attach, release.
 */
package player.parsers

import android.view.View

abstract class PlayerOverlay {

    open fun onAttach() {}

    abstract fun bindView(view: View?)

    abstract fun release()
}
