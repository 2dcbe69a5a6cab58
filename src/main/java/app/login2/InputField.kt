/*
 * Holds editable field text with an optional regex rule, required flag and matchInput value.
 */
package app.login2

import kotlin.text.Regex

class InputField(
    var text: String,
    val rule: Regex?,
    val isRequired: Boolean,
    val matchInput: String?
)
