/*
 * Holds one selectable language entry and can be passed through java.io serialization.
 */
package app.norvator.tv.norvator.model.tvapi.lang

import java.io.Serializable

data class LanguageItem(
    val code: String,
    val name: String,
    val isChosen: Boolean,
    val countryFlagUrl: String?
) : Serializable
