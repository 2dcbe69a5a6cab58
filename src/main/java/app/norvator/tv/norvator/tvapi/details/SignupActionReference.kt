/*
 * A no-argument function object that calls the activity's signup-or-register handler whenever it
 * is invoked.
 */
package app.norvator.tv.norvator.tvapi.details

internal class SignupActionReference(private val receiver: TvApiDetailsActivity) : () -> Unit {
    override fun invoke() {
        receiver.handleSignupOrRegisterAction()
    }
}
