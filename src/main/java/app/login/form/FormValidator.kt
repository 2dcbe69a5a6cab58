/*
 * Keeps the state of each form field by key and publishes validation errors and a proceed flag as
 * state flows. updateInputs must run first: it builds fields from FormInput definitions, keeps
 * text already typed for keys that remain and drops the rest. setInputValue only changes fields
 * that already exist. After each change it re-validates either the one key or every key, then
 * recomputes canProceed.
 */
package app.login.form

import app.login2.InputField
import app.norvator.tv.norvator.model.extensions.takeNotBlank
import app.norvator.tv.norvator.model.tvapi_login.response.FormInput
import app.norvator.tv.norvator.model.tvapi_login.response.ValidationMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FormValidator {
    private val _userInput = HashMap<String, InputField>()

    /**
     * Maps field keys to their error messages; null means there are no errors to show.
     */
    private val _validation = MutableStateFlow<Map<String, List<ValidationMessage>>?>(null)
    val validation: StateFlow<Map<String, List<ValidationMessage>>?> = _validation

    private val _canProceed = MutableStateFlow(false)
    val canProceed: StateFlow<Boolean> = _canProceed

    /**
     * False when no smartcard field exists, so this and isSmartcardFilled can both be false.
     */
    val isSmartcardBlank: Boolean
        get() = _userInput[SMARTCARD]?.text?.isBlank() == true

    val isSmartcardFilled: Boolean
        get() = !_userInput[SMARTCARD]?.text.isNullOrBlank()

    fun setInputValue(key: String, value: String, singleInput: Boolean) {
        // An unknown key changes nothing here, and single validation of it then yields null, which
        // clears the shown errors.
        _userInput[key]?.apply { text = value }
        // Single validation checks the rule and the required flag but not matching. Full
        // validation checks the rule and matching but not the required flag.
        if (singleInput) _validation.value = validateSingle(key, _userInput[key])
        else _validation.value = validateAll()
        updateCanProceed()
    }

    fun getNonBlankValues(): Map<String, String> = _userInput.mapNotNull { (key, value) ->
        (value.text.takeNotBlank)?.let { key to it }
    }.toMap()

    fun updateInputs(inputs: List<FormInput>) {
        val keys = inputs.map { it.key }.toSet()
        // Drops fields whose keys are no longer in the definitions.
        _userInput.entries.retainAll { it.key in keys }
        inputs.forEach { input ->
            _userInput[input.key] = InputField(
                text = _userInput[input.key]?.text ?: "",
                rule = input.rule,
                isRequired = input.required,
                matchInput = input.matchInput,
            )
        }
        updateCanProceed()
    }

    private fun updateCanProceed() {
        // Unlike the shown messages, this applies all three checks to every field. With no fields,
        // all() is true, so the flag becomes true.
        _canProceed.value = _userInput.values.all {
            (!isRequiredAndBlank(it) && !hasRuleViolation(it) && !isMismatchedWithOther(it))
        }
    }

    // Validate all inputs
    private fun validateAll(): Map<String, List<ValidationMessage>>? {
        // If only "b" fails its rule, the result is {b: [invalid]}; with no failures it is null,
        // not an empty map.
        return _userInput.entries.map { (key, input) ->
            val errors = validateInputWithMatch(input)
            key to errors.takeIf { it.isNotEmpty() }
        }.mapNotNull { (key, errors) -> if (errors != null) key to errors else null }
            .toMap()
            .takeIf { it.isNotEmpty() }
    }

    // Validate single input
    private fun validateSingle(
        formKey: String,
        inputModel: InputField?
    ): Map<String, List<ValidationMessage>>? {
        if (inputModel == null) return null
        val errors = validateInput(inputModel)
        return if (errors.isNotEmpty()) mapOf(formKey to errors) else null
    }

    private fun validateInputWithMatch(inputModel: InputField): MutableList<ValidationMessage> {
        val errors = ArrayList<ValidationMessage>(1)

        // Blank text never fails the rule here, and a rule failure returns at once, so a field
        // gets at most one message.
        if (inputModel.rule != null && !inputModel.rule.matches(inputModel.text) &&
            !inputModel.text.isNullOrBlank()
        ) {
            errors += ValidationMessage("sg.ui.sso.validation.invalid")
            return errors
        }

        // A mismatch is reported only after the user has typed something into this field.
        if (inputModel.text.isNotBlank() && isMismatchedWithOther(inputModel)) {
            errors += ValidationMessage("sg.ui.sso.validation.mismatch")
        }

        return errors
    }

    private fun validateInput(inputModel: InputField): MutableList<ValidationMessage> {
        val errors = ArrayList<ValidationMessage>(1)

        if (inputModel.rule != null && !inputModel.rule.matches(inputModel.text) &&
            !inputModel.text.isNullOrBlank()
        ) {
            errors += ValidationMessage("sg.ui.sso.validation.invalid")
            return errors
        }

        if (isRequiredAndBlank(inputModel)) {
            errors += ValidationMessage("sg.ui.sso.validation.required")
        }

        return errors
    }

    /**
     * If the matched key has no field, null differs from any text, so this counts as a mismatch.
     * "abc" against "abd" is also a mismatch.
     */
    private fun isMismatchedWithOther(input: InputField): Boolean {
        return input.matchInput?.let { matchKey ->
            _userInput[matchKey]?.text != input.text
        } ?: false
    }

    private fun hasRuleViolation(input: InputField): Boolean {
        // A required field is checked against its rule even when blank, so a rule that rejects ""
        // blocks proceeding. An optional blank field is exempt.
        return isRequiredOrFilled(input) && input.rule?.matches(input.text)?.not() ?: false
    }

    private fun isRequiredOrFilled(input: InputField) = input.isRequired ||
            !input.text.isNullOrBlank()

    private fun isRequiredAndBlank(input: InputField): Boolean =
        input.isRequired && input.text.isNullOrBlank()

    companion object {
        private const val SMARTCARD = "smartcard"
    }
}
