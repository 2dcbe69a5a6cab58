package app.norvator.tv.norvator.model.settings

/** A settings screen button: its label and whether it is shown. */
data class SettingsButtonModel(
    val text: String = "",
    val isVisible: Boolean = false
)
