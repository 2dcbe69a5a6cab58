/*
 * Forwards a String callback argument unchanged to the fragment's about-click handler.
 */
package app.settings

internal class AboutFunctionRef(val settings: SettingsFragment) : (String) -> Unit {
    fun handleAboutClick(uriRoot: String) {
        settings.onAboutClick(uriRoot)
    }

    override fun invoke(p1: String) {
        handleAboutClick(p1)
    }

}
