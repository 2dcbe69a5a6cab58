/*
 * Adapts a view model method into a suspend (Result<AuthenticationResponse>) -> Unit value, so
 * login code can take it as a plain function.
 */
package app.di.providers

import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse

/** Handles non-success results from login by delegating to [OroLoginViewModel.handleUnsuccessfulResult]. */
internal class UnsuccessfulResultHandler(
    private val viewModel: OroLoginViewModel,
) : suspend (Result<AuthenticationResponse>) -> Unit {
    /**
     * Forwards each result unchanged; no filtering by result type happens here.
     */
    override suspend fun invoke(result: Result<AuthenticationResponse>) {
        viewModel.handleUnsuccessfulResult(result)
    }
}
