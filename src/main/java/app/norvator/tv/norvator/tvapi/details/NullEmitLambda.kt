/*
 * Emits null to the view model's trailer media URL on invocation.
 */
package app.norvator.tv.norvator.tvapi.details

internal class NullEmitLambda(private val viewModel: DetailsViewModel) {
    suspend operator fun invoke() {
        viewModel.trailerMediaUrl.emit(value = null)
    }
}
