/*
 * Builds two things for a credentials login: a success result that describes the login form,
 * assembled from fixed string keys, and a SOAP envelope that carries the entered username and
 * password to an SSO authentication call.
 */
package app.extensions

import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionItem
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationOSD
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult
import app.norvator.tv.norvator.model.tvapi_login.response.FormInput
import app.norvator.tv.norvator.model.tvapi_login.response.FormType
import app.norvator.tv.norvator.model.tvapi_login.response.Link
import app.norvator.tv.norvator.model.tvapi_login.response.RenderType

/**
 * The username field accepts one or more letters, digits or the characters _ . + @ -, so "a.b@c"
 * passes and "a b" fails. The password field accepts 6 to 30 characters of any kind except line
 * breaks, so "12345" fails.
 */
fun createLoginResult(recoveryLink: String?): Result<AuthenticationResponse> {
    // The response is built here from constant keys and passed to the mapper's toSuccessResult, so
    // it is always reported as a success.
    val mapper = app.navbar.ApiResultMapper.instance
    return mapper.toSuccessResult(
        AuthenticationResponse(
            "sg.ui.sso.login.credentials.title",
            null,
            AuthenticationResult.Proceed,
            null,
            "credentials",
            recoveryLink?.let {
                // The recover link is added only when recoveryLink is not null. A null
                // recoveryLink leaves the links argument null, not an empty list.
                listOf(
                    Link(
                        "sg.ui.sso.link.recover",
                        AuthenticationFunction.Recover,
                        null,
                        "function",
                        "form",
                        "right",
                        AuthenticationOSD(
                            "sg.ui.signin.password.forgot",
                            "sg.ui.signin.password.restore"
                        )
                    )
                )
            },
            "sg.ui.sso.login.credentials.desc",
            null,
            null,
            listOf(
                FormInput(
                    "sg.ui.sso.input.username",
                    null,
                    true,
                    "username",
                    FormType.Text,
                    null,
                    Regex("^([a-zA-Z0-9_.+@-]+)$")
                ),
                FormInput(
                    "sg.ui.sso.input.password",
                    null,
                    true,
                    "password",
                    FormType.Password,
                    null,
                    Regex("^.{6,30}$")
                )
            ),
            "sg.ui.sso.button.login",
            RenderType.Simple
        )
    )
}

/**
 * Returns the request body as one string with no whitespace between elements. The receiver
 * supplies the company and scope, and the arguments supply the credentials, in the order company,
 * userName, password, scope.
 */
fun AuthenticationFunctionItem?.buildSoapAuthRequest(
    username: String,
    password: String
): String {
    // A null receiver gives an empty string instead of an envelope. Only username and password
    // pass through escapeXml, while ssoCompanyName and ssoScope are inserted as they are. Inside
    // escapeXml, "&" is replaced first so the entities it adds are not escaped again: "a<b"
    // becomes "a&lt;b", not "a&amp;lt;b".
    return this?.let {
        "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:svc=\"http://services.example/ServiceBus.Webservices.Public\"><soapenv:Header/><soapenv:Body><svc:AuthenticateSSOUser><svc:company>" +
            it.ssoCompanyName + "</svc:company><svc:userName>" + username.escapeXml() + "</svc:userName><svc:password>" +
            password.escapeXml() + "</svc:password><svc:scope>" + it.ssoScope +
            "</svc:scope></svc:AuthenticateSSOUser></soapenv:Body></soapenv:Envelope>"
    }.orEmpty()
}

// User input is placed into XML element content, so markup characters are escaped
private fun String.escapeXml(): String = this
    .replace("&", "&amp;")
    .replace("<", "&lt;")
    .replace(">", "&gt;")
    .replace("\"", "&quot;")
    .replace("'", "&apos;")
