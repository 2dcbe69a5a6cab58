/*
 * Holds one consent setting's values, which ConsentFragment binds to its views.
 */
package app.consent.ui

data class GdprSettingModel(
    val id: String,
    val name: String,
    val isAllowed: Boolean,
    val description: String,
    val optIn: Boolean,
    val optOutConfirmLabel: String?
)
