@file:JvmName("AuthenticationResultKt")

package app.norvator.tv.norvator.model.tvapi_login.response

/** The function did what was asked (done, or the next step follows). */
val AuthenticationResult.isCorrectResponse: Boolean
    get() = this == AuthenticationResult.Success || this == AuthenticationResult.Proceed

@JvmName("isCorrectResponseOf")
fun AuthenticationResult.isCorrectResponse(): Boolean = isCorrectResponse
