/*
 * Emits false to the view model's progress on each invocation.
 */
package app.norvator.tv.norvator.tvapi.details

internal class FalseEmitLambda(private val viewModel: DetailsViewModel) {
    suspend operator fun invoke() {
        viewModel.progress.emit(value = false)
    }
}
