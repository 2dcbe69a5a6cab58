/*
 * Holds the state of a message detail screen. loadFromBundle fills the read-only fields from the
 * bundle built by MessageBundles.toBundle, and it must run before the refresh and toggle methods,
 * since they all key off messageId. Pin, highlight and delete status are fetched or changed
 * through ZenvotoPushApi inside viewModelScope coroutines and published as StateFlows for the UI
 * to collect. Deep-link resolution and the highlight label are suspend calls that the caller
 * awaits directly, and all user-facing text goes through the Translator.
 */
package app.inbox.message

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.hasHighlightedTag
import app.cache.hasPinnedTag
import app.deeplink2.DeepLinkResolver
import app.di.factories.AssetLabelsProvider
import app.di2.Translator
import app.zenvoto.ZenvotoPushApi
import app.zenvoto.ZenvotoTag
import app.extensions.awaitFirst
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.deeplink.DeepLinkAction
import app.ui.support.setCloseOrBackDescription
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.Locale
import tv.norvator.norvator_components.FontImageView

class MessageDetailViewModel(
    private val zenvotoHelper: ZenvotoPushApi,
    private val translator: Translator,
    private val deepLinkManager: DeepLinkResolver,
    private val assetLabelsProvider: AssetLabelsProvider,
    val preferredLocale: StateFlow<Locale>
) : ViewModel() {

    // Message data populated from the bundle in loadFromBundle.
    var messageId: String? = null
        private set
    var imageUrl: String? = null
        private set
    var messageTitle: String? = null
        private set
    var messageBody: String? = null
        private set
    var receivedTime: Long? = null
        private set
    var buttonText: String? = null
        private set
    var deeplink: String? = null
        private set
    var url: String? = null
        private set

    /**
     * Starts false until refreshPinState or togglePin emits; a MutableStateFlow ignores an
     * emission equal to its current value.
     */
    private val _pinStateFlow = MutableStateFlow(false)
    val pinStateFlow: StateFlow<Boolean> = _pinStateFlow

    private val _highlightedStateFlow = MutableStateFlow(false)
    val highlightedStateFlow: StateFlow<Boolean> = _highlightedStateFlow

    /**
     * Holds whatever setMessageTag returned for the DELETED tag, so it reads true only after that
     * call reports true.
     */
    private val _deleteStateFlow = MutableStateFlow(false)
    val deleteStateFlow: StateFlow<Boolean> = _deleteStateFlow

    /**
     * Each read calls the translator again, so the text follows the current translation.
     */
    val removeActionText: String get() = translator.translateArgs("sg.ui.action.remove")
    val pinActionText: String get() = translator.translateArgs("sg.ui.action.pin")

    // --- coroutine helpers ---

    private suspend fun fetchPinnedState(): Boolean {
        // A message that cannot be fetched counts as not pinned.
        val message = zenvotoHelper.fetchMessage(messageId ?: "") ?: return false
        return message.hasPinnedTag()
    }

    fun refreshHighlightedState() {
        viewModelScope.launch {
            // If no message comes back, nothing is emitted and the previous highlight value stays.
            val message = zenvotoHelper.fetchMessage(messageId ?: "") ?: return@launch
            _highlightedStateFlow.emit(message.hasHighlightedTag())
        }
    }

    fun refreshPinState() {
        viewModelScope.launch {
            _pinStateFlow.emit(fetchPinnedState())
        }
    }

    fun refreshDeleteState() {
        viewModelScope.launch {
            // Without a message id this emits false and tags nothing.
            _deleteStateFlow.emit(
                messageId?.let {
                    zenvotoHelper.setMessageTag(it, ZenvotoTag.DELETED)
                } ?: false,
            )
        }
    }

    // --- public helpers ---

    fun applyIconFont(iconView: FontImageView) {
        iconView.setCloseOrBackDescription(translator)
    }

    suspend fun resolveDeepLink(): DeepLinkAction? =
        deepLinkManager.resolveUrl(deeplink)

    suspend fun getHighlightLabel(): AssetLabel? {
        // Waits on assetLabelsRules through awaitFirst, then looks up the label under the key
        // "highlight" and returns null if there is none.
        val labels = assetLabelsProvider.assetLabelsRules.awaitFirst()
        return labels.getSpecificLabel("highlight")
    }

    fun loadFromBundle(bundle: Bundle) {
        messageId = bundle.getString("INTENT_MESSAGE_ID")
        imageUrl = bundle.getString("INTENT_IMAGE_URL")
        messageTitle = bundle.getString("INTENT_MESSAGE_TITLE")
        messageBody = bundle.getString("INTENT_MESSAGE_CONTENT")
        // getLong returns 0 when the key is absent, so receivedTime is never null after loading.
        receivedTime = bundle.getLong("INTENT_MESSAGE_RECEIVED_TIME")
        // The stored button text is used as a translation key; a missing value is passed to the
        // translator as an empty string.
        buttonText = translator.translateArgs(bundle.getString("INTENT_MESSAGE_BUTTON_TEXT") ?: "")
        deeplink = bundle.getString("INTENT_MESSAGE_BUTTON_DEEPLINK")
        url = bundle.getString("INTENT_MESSAGE_BUTTON_URL")
    }

    fun togglePin() {
        viewModelScope.launch {
            val id = messageId ?: return@launch
            // The current pin state is read from ZenvotoPushApi rather than from pinStateFlow, so
            // the toggle follows the stored tag even if the flow is stale.
            if (!fetchPinnedState()) {
                zenvotoHelper.setMessageTag(id, ZenvotoTag.PINNED)
                _pinStateFlow.emit(true)
            } else {
                zenvotoHelper.removeMessageTag(id, ZenvotoTag.PINNED)
                _pinStateFlow.emit(false)
            }
        }
    }
}
