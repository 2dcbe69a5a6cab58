package app.zenvoto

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

// Stub implementation: every call is a no-op and returns an empty or negative result; the inbox holds the messages put in it.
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
   * Always 0; badgeEvent is never written here.
   */
  override suspend fun getBadgeCount() = 0

  override fun resetState() {
  }

  override fun setEnabled(enabled: Boolean) {
  }

  override fun onAppStart() {
  }

  override fun onAppStop() {
  }

  override fun onForeground() {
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
   * Tag writes and tag checks both always return false.
   */
  override suspend fun setMessageTag(messageId: String, tag: ZenvotoTag) = false

  override suspend fun hasMessageTag(messageId: String, tag: ZenvotoTag) = false

  /**
   * Always -1: no contact is ever set up here.
   */
  override suspend fun getContactId() = -1
}
