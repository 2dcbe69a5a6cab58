/*
 * Defines the callbacks NavRouter needs to act on a routing decision. These cover asking for PIN
 * access before continuing, opening asset details, showing a component or a single-component
 * screen, and opening a URL. getCurrentComponentId and getPageId supply ids that the router copies
 * into the routing data.
 */
package app.navigation

import android.os.Bundle
import app.amplitude.UserPreferences
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent

interface NavHandler {
    fun requestPinAccess(onSuccess: () -> Unit)

    fun goToDetailsFromNavAsset(
        assetId: String,
        autoPlay: Boolean = false,
        amplitudeParams: UserPreferences? = null
    )

    fun showNavComponent(
        type: ComponentType,
        navigationComponent: NavigationComponent,
        topComponentId: String?
    )

    fun showSingleComponent(
        componentType: SingleComponentType,
        extras: Bundle?
    )

    fun getCurrentComponentId(): String

    fun getPageId(): String

    fun openBrowser(url: String)
}
