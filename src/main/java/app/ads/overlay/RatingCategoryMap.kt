/*
 * Maps advisory category keys from content ratings to a display item that holds a translation key
 * and, for some categories, an icon code. Lookup is a plain exact-key map read, so an unknown or
 * differently cased key yields null.
 */
package app.ads.overlay

import app.norvator.tv.norvator.model.parentalControl.RatingCategoryItem

object RatingCategoryMap {

    /**
     * Keys are matched case-sensitively. Entries without an icon fall back to whatever
     * RatingCategoryItem defaults to. Drugs and DrugsAndAlcoholAbuse share one icon value, so both
     * render the same symbol.
     */
    private val ratingCategoryItemMap: Map<String, RatingCategoryItem> = mapOf(
        "Violence" to RatingCategoryItem(
            title = "sg.ui.pg.advisory.Violence",
            icon = "e95e"
        ),
        "Nudity" to RatingCategoryItem(
            title = "sg.ui.pg.advisory.Nudity"
        ),
        "Drugs" to RatingCategoryItem(
            title = "sg.ui.pg.advisory.Drugs",
            icon = "e95b"
        ),
        "Horror" to RatingCategoryItem(
            title = "sg.ui.pg.advisory.Horror"
        ),
        "Vulgar" to RatingCategoryItem(
            title = "sg.ui.pg.advisory.Vulgar"
        ),
        "Dangerous" to RatingCategoryItem(
            title = "sg.ui.pg.advisory.Dangerous"
        ),
        "Stimulants" to RatingCategoryItem(
            title = "sg.ui.pg.advisory.Stimulants"
        ),
        "Addictive" to RatingCategoryItem(
            title = "sg.ui.pg.advisory.Addictive"
        ),
        "Sex" to RatingCategoryItem(
            title = "sg.ui.pg.advisory.Sex",
            icon = "e960"
        ),
        "Theme" to RatingCategoryItem(
            title = "sg.ui.pg.advisory.Theme"
        ),
        "Fear" to RatingCategoryItem(
            title = "sg.ui.pg.advisory.Fear",
            icon = "e95d"
        ),
        "Discrimination" to RatingCategoryItem(
            title = "sg.ui.pg.advisory.Discrimination",
            icon = "e95c"
        ),
        "CoarseLanguage" to RatingCategoryItem(
            title = "sg.ui.pg.advisory.CoarseLanguage",
            icon = "e95f"
        ),
        "DangerousChallengesOrStunts" to RatingCategoryItem(
            title = "sg.ui.pg.advisory.DangerousChallengesOrStunts",
            icon = "e9e3"
        ),
        "DrugsAndAlcoholAbuse" to RatingCategoryItem(
            title = "sg.ui.pg.advisory.DrugsAndAlcoholAbuse",
            icon = "e95b"
        )
    )

    /**
     * Returns null for absent keys, including case variants such as "violence" instead of
     * "Violence". Callers must handle categories that have no entry.
     */
    fun findRatingCategory(value: String): RatingCategoryItem? = ratingCategoryItemMap[value]
}
