/*
 * Each emitted value ends dragging on the controls view, and the value itself is ignored.
 */
package app.norvator.tv.norvator.player.ui.controls

import kotlinx.coroutines.flow.FlowCollector

private class HideControlsCollector(private val view: PlayerControlsView) : FlowCollector<Long> {
    override suspend fun emit(value: Long) { view.setDragging(false) }
}
