/*
 * Deep-link action carrying a country string, with the adjust button hidden.
 */
package app.norvator.tv.norvator.model.deeplink

class AutoRegionSelector(val country: String) : DeepLinkAction(showAdjustButton = false)
