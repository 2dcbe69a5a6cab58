/*
 * Extension helpers that turn server-described login forms into Android view settings. They split
 * links into form and footer groups, pick gravity, autofill hints and input types per field, pull
 * the "_message" validation entry, and classify a field set as a login, first register or register
 * finalisation page.
 */
package app.login4

import android.os.Build
import android.text.InputType
import android.view.Gravity
import android.view.View
import androidx.annotation.RequiresApi
import app.norvator.tv.norvator.model.tvapi_login.response.FormInput
import app.norvator.tv.norvator.model.tvapi_login.response.FormMode
import app.norvator.tv.norvator.model.tvapi_login.response.FormType
import app.norvator.tv.norvator.model.tvapi_login.response.Link
import app.norvator.tv.norvator.model.tvapi_login.response.ValidationMessage

private const val NEW = "new"

internal fun List<Link>?.formLinks(): List<Link> {
    // Together with footerLinks this partitions the list, so each link lands in exactly one group;
    // a null list gives an empty one.
    return this?.filter { it.position == "form" } ?: emptyList()
}

internal fun List<Link>?.footerLinks(): List<Link> {
    return this?.filter { it.position != "form" } ?: emptyList()
}

internal fun Link.gravity(): Int {
    // Only "right" aligns to the end; any other value, including null, aligns to the start, and
    // every link is vertically centred.
    val horizontal = if (alignment == "right") Gravity.END else Gravity.START
    val vertical = Gravity.CENTER_VERTICAL
    return horizontal or vertical
}

@RequiresApi(Build.VERSION_CODES.O)
internal fun FormInput.hints(): String? = when {
    type == FormType.Password -> View.AUTOFILL_HINT_PASSWORD
    key == "username" -> View.AUTOFILL_HINT_USERNAME
    else -> null
}

internal fun FormInput.inputType(): Int {
    return when {
        // Order matters here. A password field whose key contains "new" skips the masked variation
        // and falls through to the checks below, ending as number, email or plain text depending
        // on its mode.
        type == FormType.Password && !key.contains(NEW) -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        type == FormType.Number -> InputType.TYPE_CLASS_NUMBER
        mode == FormMode.Numeric -> InputType.TYPE_CLASS_NUMBER
        mode == FormMode.Email -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        else -> InputType.TYPE_CLASS_TEXT
    }
}

/**
 * Takes the first entry under "_message", or null when that key is missing or its list is empty.
 */
internal fun Map<String, List<ValidationMessage>>.message(): ValidationMessage? = get("_message")?.firstOrNull()

internal fun Collection<FormInput>.passwordFieldCount(): Int {
    return count {
        it.type == FormType.Password
    }
}

internal fun Collection<FormInput>.isLoginPage(): Boolean {
    // Needs exactly two fields, one password and one keyed "username"; three fields fail even if
    // both are present.
    return size == 2
            && any { it.type == FormType.Password }
            && any { it.key == "username" }
}

internal fun Collection<FormInput>.isRegisterFirstPage(): Boolean {
    return any { it.mode == FormMode.Numeric }
}

internal fun Collection<FormInput>.isRegisterFinalisationPage(): Boolean {
    return any { it.mode == FormMode.Email }
            && any { it.type == FormType.Checkbox }
}
