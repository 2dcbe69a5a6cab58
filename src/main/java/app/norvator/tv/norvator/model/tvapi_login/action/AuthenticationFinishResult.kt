/*
 * Sealed outcome of finishing authentication: each subclass passes its message up as messageKey,
 * and only Success can set loginAttempt, which stays null for the others.
 */
package app.norvator.tv.norvator.model.tvapi_login.action

sealed class AuthenticationFinishResult(
    val messageKey: String? = null,
    val loginAttempt: Int? = null
) {
    class Error(message: String? = null) : AuthenticationFinishResult(message)
    class Success(message: String? = null, loginAttempt: Int? = null) :
        AuthenticationFinishResult(message, loginAttempt)

    class Finish(message: String? = null) :
        AuthenticationFinishResult(message)

    class LogOut(message: String? = null) :
        AuthenticationFinishResult(message)
}
