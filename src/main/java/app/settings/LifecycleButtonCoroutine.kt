/*
 * Binds the login button to a stream of button models. Each emission sets the button's visibility
 * and text and installs a click handler. That handler records an analytics event and then opens
 * the register login screen or simple signup, depending on the profile view model's authentication
 * options. Collecting runs in a child job of the receiver scope, and that job is started from
 * inside withResumed.
 */
package app.settings

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.settings.SettingsButtonModel
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.deeplink.openSimpleSignup
import kotlin.coroutines.EmptyCoroutineContext

// The collecting job is created lazily and only started once the owner is resumed.
internal suspend fun CoroutineScope.lifecycleButtonCoroutine(
    settings: SettingsFragment,
    owner: LifecycleOwner,
    flow: Flow<SettingsButtonModel>,
) {
    val job = launch(
        EmptyCoroutineContext,
        CoroutineStart.LAZY
    ) {
        // Every emission applies the whole model again, so the button shows the latest visibility
        // and text.
        flow.collect {
            // When loginButton() returns null, the emission changes nothing.
            settings.loginButton()?.apply {
                visibility = if (it.isVisible) View.VISIBLE else View.GONE
                text = it.text
                // Each emission replaces the previous click listener, so only one listener is
                // active at a time.
                setOnClickListener {


                // The click work runs in the fragment's lifecycleScope, not in the collecting job.
                settings.lifecycleScope.launch {
                    settings.analytics.eventTag(settings.trackedName)
                    // Register is checked before SimpleSignup; when neither is offered, a click only
                    // records the analytics event.
                    when {
                        settings.profileViewModel.hasRegisterAuthentication() -> {
                            with(TvApiLoginActivity) {
                                settings.requireContext().start(AuthenticationFunction.Register)
                            }
                        }
                        settings.profileViewModel.hasSignupAuthentication() -> {
                            settings.requireContext().openSimpleSignup(settings.profileViewModel.loadProvision())
                        }
                    }
                }


            }
        }
    }
    }
    owner.lifecycle.withResumed {
        job.start()
    }
}
