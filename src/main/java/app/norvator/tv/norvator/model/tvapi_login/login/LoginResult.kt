package app.norvator.tv.norvator.model.tvapi_login.login

/** How a sign-in ended, for the login screen. */
sealed class LoginResult

/** Signed in; the member picker is shown first when the account asks for it. */
data class LoginSuccess(val needSelectMember: Boolean) : LoginResult()

/** Signing in failed (no usable stored token). */
object LoginError : LoginResult()
