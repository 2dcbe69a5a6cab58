package app.norvator.tv.norvator.model.parentalControl

/**
 * An advisory category of a parental rating: the translation key of its title and, when it has
 * one, the code of its icon in the icon font.
 */
data class RatingCategoryItem(
    val title: String,
    val icon: String? = null
)
