/*
 * Deep-link action asking for automatic login, with the adjust button hidden.
 */
package app.norvator.tv.norvator.model.deeplink

class AutoLogin : DeepLinkAction(showAdjustButton = false)
