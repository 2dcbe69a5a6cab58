package app.norvator.tv.norvator.model.tvapi.lang

import java.io.Serializable

/**
 * The language choice shown in settings and on the welcome screen: the chosen language's name and
 * country flag, and every language the provision offers. Serializable, as the language dialog gets
 * it in its arguments.
 */
data class LanguagesModel(
    val chosenLanguage: String? = null,
    val chosenLanguageCountryFlagUrl: String? = null,
    val availableLanguages: List<LanguageItem> = emptyList()
) : Serializable
