/*
 * Wraps hiding the controls view's preview as a no-argument function.
 */
package app.norvator.tv.norvator.player.ui.controls

private class HidePreviewReference(private val view: PlayerControlsView) : () -> Unit {
    override fun invoke() { view.hidePreview() }
}
