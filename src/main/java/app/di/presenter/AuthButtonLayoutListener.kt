package app.di.presenter

import android.view.View
import com.google.android.material.button.MaterialButton

/**
 * Sizes the auth button once the landing screen has been laid out, then stops listening.
 */
internal class AuthButtonLayoutListener(
    private val authButton: MaterialButton,
    private val fragment: WelcomeFragment,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        v.removeOnLayoutChangeListener(this)
        fragment.adjustAuthButtonWidth(v, authButton)
    }
}
