/*
 * Builds the fixed pieces of the forgot-password screen. It makes a success result holding a
 * one-field recovery form that asks for a username. It also makes the sign-in link that calls the
 * ForgotPassword authentication function.
 */
package auth.forgotpassword

import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult
import app.norvator.tv.norvator.model.tvapi_login.response.FormInput
import app.norvator.tv.norvator.model.tvapi_login.response.FormType
import app.norvator.tv.norvator.model.tvapi_login.response.Link
import app.norvator.tv.norvator.model.tvapi_login.response.RenderType

/**
 * The username field accepts only letters, digits and the characters _ . + @ -, so "a.b+c@x-y"
 * passes while "a b" fails on the space. autoFill is null when userName is null; otherwise it
 * pre-fills the "username" key.
 */
fun buildRecoveryIdentifyResponse(userName: String?): Result<AuthenticationResponse> = ApiResultMapper.success(
    AuthenticationResponse(
        label = "sg.ui.sso.recover.identify.title",
        authenticationResult = AuthenticationResult.Proceed,
        step = "recovery",
        descriptionLabel = "sg.ui.sso.recover.identify.desc",
        ticket = "ForgotPasswordTicket",
        formInputs = listOf(
            FormInput(
                label = "sg.ui.sso.input.username",
                required = true,
                key = "username",
                type = FormType.Text,
                validationFormat = Regex("^([a-zA-Z0-9_.+@-]+)$"),
            ),
        ),
        proceedLabel = "sg.ui.sso.button.next",
        renderType = RenderType.Simple,
        autoFill = userName?.let { mapOf("username" to userName) },
    ),
)

/**
 * The link calls the ForgotPassword function and asks for that function's result to be shown as a
 * form.
 */
fun forgotPasswordLink() = Link(
    label = "sg.ui.signin.password.forgot",
    actionType = "function",
    destination = AuthenticationFunction.ForgotPassword,
    actionOnResult = "form",
    rel = "right",
)
