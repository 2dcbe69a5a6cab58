/*
 * Rebinds the welcome screen's four buttons on every flow emission, suspending until the flow
 * completes.
 */
package app.di.presenter

import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.flow.Flow

internal suspend fun collectStrings(
    flow: Flow<String>,
    fragment: WelcomeFragment,
    continueButton: View,
    signupButton: MaterialButton,
    secondButton: TextView,
    iptvButton: View,
) {
    flow.collect {
        // The emitted string is ignored; only the emission itself triggers the rebind.
        fragment.bindViewStates(continueButton, signupButton, secondButton, iptvButton)
    }
}
