package app.norvator.tv.norvator.model.deeplink

import java.io.Serializable

/**
 * What a deep link asks the app to do once it runs: sign in or sign up, open content, pick the
 * region. showAdjustButton tells whether the screen it opens offers its adjust button.
 */
sealed class DeepLinkAction(val showAdjustButton: Boolean) : Serializable
