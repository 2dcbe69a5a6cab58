/*
 * Launches a lazy coroutine that, once the lifecycle owner is resumed, collects landing models and
 * wires the welcome screen's buttons to the authentication functions each model lists. For each
 * entry, the function type picks the button and its action. Both login variants bind a secondary
 * link and pass whether a signup or register function is also offered. Register, simple signup and
 * demo show a button whose click first sends a named event. Every emission walks the whole map
 * again, so the same buttons are rebound each time.
 */
package app.di.presenter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.extensions.hasSignupOrRegisterFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi_login.landing.LandingModel
import app.deeplink.getCurrentPageId
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.startWhenResumedAuth(
    owner: LifecycleOwner,
    flow: Flow<LandingModel>,
    fragment: WelcomeFragment,
    continueButton: MaterialButton,
    buttonPanel: ViewGroup,
    signupButton: TextView,
    demoButton: View,
) {
    // LAZY keeps the collector idle until withResumed starts it. The function suspends until
    // RESUMED, then returns while the job keeps collecting in this scope.
    val job = launch(start = CoroutineStart.LAZY) {
        flow.collect { model ->
            model.authenticationFunctions
                .forEach { (key, value) ->
                    if (key == null || value == null) return@forEach

                    when (key) {
                        AuthenticationFunction.Login -> {
                            // Clicking the link opens the authentication screen for the Login
                            // function.
                            fragment.bindSecondaryLink(
                                model.authenticationFunctions.hasSignupOrRegisterFunction(),
                                continueButton,
                                buttonPanel,
                                signupButton,
                                { fragment.showAuthenticationFragment(key) }
                            )
                        }

                        AuthenticationFunction.Register -> {
                            // Register and SimpleSignup both bind continueButton, so whichever
                            // entry comes later in the map is bound last.
                            fragment.showAndClick(continueButton, continueButton) {
                                fragment.viewModel.sendEvent(name = "welcome_create_account")
                                fragment.showAuthenticationFragment(key)
                            }
                        }

                        AuthenticationFunction.SimpleSignup -> {
                            fragment.showAndClick(continueButton, continueButton) {
                                fragment.viewModel.sendEvent(name = "welcome_create_account")
                                fragment.onContinue()
                            }
                        }

                        AuthenticationFunction.Demo -> {
                            fragment.showAndClick(demoButton, demoButton) {
                                fragment.viewModel.sendEvent(name = "welcome_free_user")
                                // Demo provisions directly, using this entry's endpoint with the
                                // model's session properties.
                                fragment.viewModel.submitProvisionData(value.endpoint, model.sessionProperties)
                            }
                        }

                        AuthenticationFunction.OrangeLogin -> {
                            fragment.bindSecondaryLink(
                                model.authenticationFunctions.hasSignupOrRegisterFunction(),
                                continueButton,
                                buttonPanel,
                                signupButton
                            ) {
                                // The fragment's context is null when it is not attached, and then
                                // a null page id is passed.
                                fragment.viewModel.checkPermission(fragment.context?.let { getCurrentPageId(it) })
                            }
                        }

                        else -> {
                        }
                    }
                }
        }
    }

    // The collector only starts once the owner has reached RESUMED.
    owner.withResumed(StartDeferredAction(job))
}
