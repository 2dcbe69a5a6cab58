/*
 * Pairs a consent option with the user's answer. Every getter except isAllowed forwards to the
 * option, and isAllowed returns accept.
 */
package app.norvator.tv.norvator.model.tvapi.provision

import java.io.Serializable

/** A consent option with the user's answer. */
data class Consent(val type: ConsentOption, val accept: Boolean) : Serializable {
    val id: String get() = type.id
    val setting: String? get() = type.setting
    val optIn: Boolean get() = type.optIn
    val label: String? get() = type.label
    val textLabel: String? get() = type.textLabel
    val optOutConfirmLabel: String? get() = type.optOutConfirmLabel
    val isAllowed: Boolean get() = accept
}
