/*
 * Forwards a String callback argument unchanged to the fragment's support-click handler.
 */
package app.settings

internal class SupportFunctionRef(val settings: SettingsFragment) : (String) -> Unit {
    fun handleSupportClick(uriRoot: String) {
        settings.onSupportClick(uriRoot)
    }

    override fun invoke(p1: String) {
        handleSupportClick(p1)
    }

}
