/*
 * Extension helpers pick a localized text entry and mark current service plans or packages by
 * setting their tag, in place, to the rules' label with id "current".
 */
package app.extensions

import app.language2.toLocale
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.packages.TextWithLangField

fun List<TextWithLangField>.findByLanguage(lang: String): TextWithLangField? {
    // Compares only the language parts from toLocale; with no match the first entry is returned,
    // and an empty list gives null.
    return firstOrNull { it.lang?.toLocale()?.language == lang.toLocale().language } ?: this.firstOrNull()
}

fun List<ServicePlan>.tagCurrentServicePlans(assetLabelsRules: AssetLabelsRules): List<ServicePlan> {
    val current = assetLabelsRules.labels.firstOrNull { it.id == "current" }
    this.forEach {
        // Non-current items have their tag cleared; if no "current" label exists, every tag
        // becomes null.
        it.tag = if (it.current == true) current else null
    }
    return this
}

fun List<PackagesModel>.tagCurrentPackages(assetLabelsRules: AssetLabelsRules): List<PackagesModel> {
    val current = assetLabelsRules.labels.firstOrNull { it.id == "current" }
    this.forEach {
        it.tag = if (it.packageData.current == true) current else null
    }
    return this
}
