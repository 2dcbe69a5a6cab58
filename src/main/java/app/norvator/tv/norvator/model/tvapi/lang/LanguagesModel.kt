package app.norvator.tv.norvator.model.tvapi.lang

import java.io.Serializable

/**
 * The app's language as shown (its name and country flag) and the languages the user can choose
 * from. Serializable so that it can travel in a fragment's arguments.
 */
data class LanguagesModel(
    val chosenLanguage: String = "",
    val chosenLanguageCountryFlagUrl: String? = null,
    val availableLanguages: List<LanguageItem> = emptyList()
) : Serializable
