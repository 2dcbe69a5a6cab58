/*
 * Backs an inbox screen: it fetches messages from the push API into a replaying flow, supplies
 * translated titles, and tracks seen and deleted state. That state combines server tags on each
 * message with in-memory id lists that last only as long as this view model. Opening an unopened
 * message lowers a badge count held in a flow passed in by the caller, then tags the message on
 * the server.
 */
package inbox

import android.util.Log
import androidx.lifecycle.ViewModel
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.cache.hasDeletedTag
import app.cache.hasOpenedTag
import app.zenvoto.ZenvotoPushApi
import app.zenvoto.ZenvotoTag
import app.extensions.awaitFirst
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.di.factories.AssetLabelsProvider
import app.inbox.ZenvotoMessage as Message
import app.di2.Translator
import java.util.Locale

class ZenvotoInboxViewModel(
    private val zenvotoHelper: ZenvotoPushApi,
    private val translator: Translator,
    private val assetLabelsProvider: AssetLabelsProvider,
    private val _badgeEvent: MutableStateFlow<Int>,
    val preferredLocale: StateFlow<Locale>
) : ViewModel() {

    /**
     * With replay = 1, a collector that subscribes after fetchMessages still gets the latest list,
     * and each fetch replaces it.
     */
    private val _zenvotoMessages = MutableSharedFlow<List<Message>>(replay = 1)
    val zenvotoMessages: Flow<List<Message>>
        get() = _zenvotoMessages

    /**
     * These lists live only in memory, and add does not check for duplicates; lookups compare
     * message ids.
     */
    private val seenTags: MutableList<String> = mutableListOf()
    private val deletedTags: MutableList<String> = mutableListOf()

    val emptyTitle: String
        get() = translator.translateArgs("sg.ui.inbox.empty")

    suspend fun fetchMessages() {
        _zenvotoMessages.emit(zenvotoHelper.fetchInbox())
    }

    /**
     * Returns the rule stored under the highlight key from the first rules value awaited, which
     * may be null.
     */
    suspend fun fetchHighlightLabel(): AssetLabel? = assetLabelsProvider.assetLabelsRules.awaitFirst().getSpecificLabel("highlight")

    val emptyDescription: String
        get() = translator.translateArgs("sg.ui.inbox.empty.desc")

    fun translateLabel(navigationComponent: NavigationComponent): String {
        // A null label becomes an empty key. The fallback is the component title, or the generic
        // inbox string when that title is blank.
        return translator.translateOrElse(navigationComponent.label.orEmpty()) {
            titleOrDefault(navigationComponent)
        }
    }

    private fun titleOrDefault(component: NavigationComponent): String {
        val title = component.title.ifBlank { null }
        return title ?: translator.translateArgs("sg.ui.inbox")
    }

    fun markTagDeleted(deletedTagId: String) {
        deletedTags.add(deletedTagId)
    }

    fun isDeleted(msg: Message): Boolean {
        // A message counts as deleted if its server tag says so or markTagDeleted recorded its id
        // in this session.
        return msg.hasDeletedTag() || deletedTags.any { it == msg.id }
    }

    fun isSeen(messageId: String): Boolean {
        return seenTags.any { it == messageId }
    }

    suspend fun markOpened(selectedMessage: Message): Boolean {
        // The badge is lowered only for unopened messages and is computed from the server count,
        // so a count of 4 emits 3. The emit happens before the tag call, so the badge changes even
        // if setMessageTag returns false.
        if (!selectedMessage.hasOpenedTag()) {
            _badgeEvent.emit(zenvotoHelper.getBadgeCount() - 1)
        }
        return zenvotoHelper.setMessageTag(selectedMessage.id, ZenvotoTag.OPENED)
    }

    suspend fun markSeen(messageId: String): Boolean {
        // The id is recorded before the server call, so isSeen reports true even when the tag
        // request fails.
        seenTags.add(messageId)
        Log.e("zenvoto", "Added seen tag to $messageId")
        return zenvotoHelper.setMessageTag(messageId, ZenvotoTag.SEEN)
    }
}
