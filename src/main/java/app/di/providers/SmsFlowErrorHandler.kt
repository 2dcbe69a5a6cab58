/*
 * Wraps the view model's handleSmsFlowError as a suspend function value over a login Result, for
 * code that takes a handler of that type.
 */
package app.di.providers

import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse

internal class SmsFlowErrorHandler(
    private val viewModel: OroLoginViewModel,
) : suspend (Result<AuthenticationResponse>) -> Unit {
    override suspend fun invoke(result: Result<AuthenticationResponse>) {
        viewModel.handleSmsFlowError(result)
    }
}
