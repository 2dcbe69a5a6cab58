package injector

import android.content.Context
import android.util.AttributeSet
import app.di2.Translator
import app.norvator.tv.norvator.ExApplication
import com.google.android.material.button.MaterialButton

/**
 * A partner sign-in button for the login form: its label is the translation of a key and a click
 * runs the given action.
 */
class SignInButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialButton(context, attrs) {

    private val translator: Translator
        get() = ExApplication.component.translations()

    suspend fun bind(translationKey: String, onClick: () -> Unit) {
        text = translator.translateAsync(translationKey)
        setOnClickListener { onClick() }
    }
}
