/*
 * Models deep-link actions that open content: an asset, a channel reminder, a screen by component
 * type, a web page or a download, all showing the adjust button.
 */
package app.norvator.tv.norvator.model.deeplink

import app.norvator.tv.norvator.model.tvapi.ComponentType

sealed class ContentDeepLinkAction : DeepLinkAction(
    showAdjustButton = true
) {
    class OpenAsset(val shortAssetId: String, val autoPlay: Boolean, val bookmark: Boolean) : ContentDeepLinkAction()
    class OpenReminder(val channelName: String) : ContentDeepLinkAction()
    class OpenFragment(val componentType: ComponentType) : ContentDeepLinkAction()
    class OpenWebView(val url: String) : ContentDeepLinkAction()
    class OpenDownload(val downloadId: String) : ContentDeepLinkAction()
}
