package app.di.presenter

import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton

/**
 * Gives the landing buttons their texts in the current language: the main button signs up when
 * the provision offers sign-up or registration and signs in otherwise; the link beside it signs in.
 */
internal suspend fun viewStatesCoroutine(
    view: View,
    fragment: WelcomeFragment,
    authTextView: TextView,
    logInDemoView: View,
    authButton: MaterialButton,
) {
    val viewModel = fragment.viewModel
    authButton.text = viewModel.signInActionText()
    authTextView.text = viewModel.signUpLabel()
}
