package app.zenvoto

import app.cache.hasOpenedTag
import app.config.AppPreferences
import app.inapp.InAppAction
import app.inapp.InAppCampaignManager
import app.inbox.ZenvotoMessage
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.consumable.Consumable
import app.norvator.tv.norvator.model.login.ZenvotoCredentials
import app.tracking.ScreenEventTracker
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

// Stand-in for the marketing SDK: most calls are no-ops; the inbox holds the messages put in it, their tags and the unread count.
class ZenvotoHelper(
    private val application: ExApplication,
    private val zenvotoEventFlow: MutableStateFlow<Consumable<InAppAction?>>,
    private val zenvotoEventBuilder: InAppCampaignManager,
    private val sharedPref: AppPreferences,
    private val badgeEvent: MutableStateFlow<Int>,
    private val scope: CoroutineScope,
    private val zenvotoCredentialsProvider: ZenvotoCredentialsProvider,
    private val loginEvent: MutableStateFlow<String>
) : ZenvotoPushApi {

  /**
   * Always returns false, whatever credentials or Firebase flag are passed.
   */
  override fun initialise(zenvotoCredentials: ZenvotoCredentials?, isFirebaseEnabled: Boolean?) =
      false

  /**
   * The inbox's messages not yet opened.
   */
  override suspend fun getBadgeCount() = unreadCount()

  private fun unreadCount() = messages.count { !it.hasOpenedTag() }

  override fun resetState() {
  }

  override fun setEnabled(enabled: Boolean) {
  }

  override fun onAppStart() {
  }

  override fun onAppStop() {
  }

  /**
   * Back in the foreground, the inbox's unread count goes to badgeEvent, which the badges read.
   */
  override fun onForeground() {
    badgeEvent.value = unreadCount()
  }

  override fun setupContact(userId: String, forceSetup: Boolean) {
  }

  override fun setPushToken(token: String) {
  }

  override fun clearCache() {
  }

  override fun setUserAttributes(userType: String?, userState: String?) {
  }

  override fun setContactFields(map: Map<String, String>) {
  }

  override fun sendEvent(eventName: String, eventAttributes: Map<String, String>?) {
  }

  override fun trackAssetView(assetTitle: String, owner: String?, serieTitle: String?) {
  }

  /**
   * The inbox's messages: none until a caller puts one here.
   */
  val messages = mutableListOf<ZenvotoMessage>()

  override suspend fun fetchMessage(messageId: String): ZenvotoMessage? {
    return messages.find { it.id == messageId }
  }

  override suspend fun fetchInbox(): List<ZenvotoMessage> {
    return messages.toList()
  }

  override fun showPage(type: ScreenEventTracker.WebPageType, pageId: String?) {
  }

  override fun trackPlayDuration() {
  }

  override fun identifyUser(userType: String, deviceId: String?) {
  }

  override fun trackLoginState(params: Map<String, String>) {
  }

  override fun trackScreen(screenName: String) {
  }

  /**
   * Incoming remote messages are ignored.
   */
  override fun handleRemoteMessage(remoteMessage: RemoteMessage) {
  }

  /**
   * The tag is added to the message's tags; false when the inbox has no such message.
   */
  override suspend fun setMessageTag(messageId: String, tag: ZenvotoTag): Boolean {
    messages.replaceAll { if (it.id == messageId) it.copy(tags = it.tags.orEmpty() + tag.tag) else it }
    return messages.any { it.id == messageId }
  }

  /**
   * The tag is taken off the message's tags; false when the inbox has no such message.
   */
  override suspend fun removeMessageTag(messageId: String, tag: ZenvotoTag): Boolean {
    messages.replaceAll { if (it.id == messageId) it.copy(tags = it.tags.orEmpty() - tag.tag) else it }
    return messages.any { it.id == messageId }
  }

  override suspend fun hasMessageTag(messageId: String, tag: ZenvotoTag) =
      messages.any { it.id == messageId && it.tags.orEmpty().contains(tag.tag) }

  /**
   * Always -1: no contact is ever set up here.
   */
  override suspend fun getContactId() = -1
}
