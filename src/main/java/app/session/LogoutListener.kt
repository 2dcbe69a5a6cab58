/*
 * A functional interface with one no-argument logout callback, usable as a lambda.
 */
package app.session

fun interface LogoutListener {
    fun onLogout()
}
