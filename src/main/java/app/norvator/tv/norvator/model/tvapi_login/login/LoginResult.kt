package app.norvator.tv.norvator.model.tvapi_login.login

/** Outcome of a sign-in as the login screens receive it. */
sealed class LoginResult

/** Signed in; pickMember asks for the member picker before the main screen. */
data class LoginSuccess(val pickMember: Boolean) : LoginResult()

/** Sign-in failed or no session to resume. */
object LoginError : LoginResult()
