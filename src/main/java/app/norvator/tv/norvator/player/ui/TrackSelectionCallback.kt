package app.norvator.tv.norvator.player.ui

/** Told which subtitle the track selection shows now. */
interface TrackSelectionCallback {
    fun onShowSubtitle(title: String?, preamble: String?)
}
