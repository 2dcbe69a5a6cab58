/*
 * Builds one credit line from a CreditData: the translated label, a colon and a space, then the
 * translated names joined with ", " and passed through shortenedText with the tablet flag.
 */
package app.credits

import app.di2.Translator
import app.norvator.tv.norvator.model.extensions.shortenedText
import app.norvator.tv.norvator.model.tvapi.CreditData

private fun String.appendPostfix(postFix: String): String {
    return String.format("%s" + postFix, this)
}

fun formatRoleCredits(translator: Translator, roleData: CreditData, maxItems: Int = Int.MAX_VALUE, isTablet: Boolean = false): String {
    val creditsLabel = translator.translateArgs(roleData.label).appendPostfix(": ")
    // Only the first maxItems names are kept, and the default Int.MAX_VALUE keeps them all; for
    // example, maxItems 2 with names A, B and C gives "A, B" before shortening.
    val creditsList = roleData.items.take(maxItems).map { translator.translateArgs(it) }.joinToString().shortenedText(isTablet)
    return String.format("%s%s", creditsLabel, creditsList)
}
