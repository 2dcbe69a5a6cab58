package app.norvator.tv.norvator.tvapi.details

internal class ModeEmitLambda(private val mode: Int, private val viewModel: DetailsViewModel) {
    suspend operator fun invoke() {
        // Mode 4 also resets the trailer URL before the mode is published.
        if (mode == 4) {
            viewModel.trailerMediaUrl.emit(value = null)
        }
        // Every mode, 4 included, is published; the trailer reset only comes first.
        viewModel.playbackState.emit(value = mode)
    }
}
