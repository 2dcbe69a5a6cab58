/*
 * Forwards a String callback argument unchanged to the fragment's self-care click handler.
 */
package app.settings

internal class SelfCareFunctionRef(val settings: SettingsFragment) : (String) -> Unit {
    fun handleSelfCareClick(uriRoot: String) {
        settings.onSelfCareClick(uriRoot)
    }

    override fun invoke(p1: String) {
        handleSelfCareClick(p1)
    }

}
