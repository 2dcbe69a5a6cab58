/*
 * Contract for a marketing and messaging client, covering app lifecycle hooks, contact and user
 * setup, event and screen tracking, and an inbox whose messages carry tags. The plain calls return
 * nothing, while the inbox, tag, badge and contact-id calls suspend. Several parameters have
 * defaults: initialise can take no credentials and no Firebase flag, setupContact does not force
 * setup, and sendEvent has no attributes.
 */
package app.zenvoto

import app.inbox.ZenvotoMessage
import app.norvator.tv.norvator.model.login.ZenvotoCredentials
import app.tracking.ScreenEventTracker

interface ZenvotoApi {
    fun initialise(zenvotoCredentials: ZenvotoCredentials? = null, isFirebaseEnabled: Boolean? = null): Boolean
    fun resetState()
    fun onAppStart()
    fun onAppStop()
    fun onForeground()
    fun setupContact(userId: String, forceSetup: Boolean = false)
    fun setPushToken(token: String)
    fun clearCache()
    fun setEnabled(enabled: Boolean)
    fun setUserAttributes(userType: String?, userState: String?)
    fun setContactFields(map: Map<String, String>)
    fun sendEvent(eventName: String, eventAttributes: Map<String, String>? = null)
    fun trackAssetView(assetTitle: String, owner: String?, serieTitle: String?)
    fun showPage(type: ScreenEventTracker.WebPageType, pageId: String?)
    fun trackPlayDuration()
    fun identifyUser(userType: String, deviceId: String?)
    fun trackLoginState(params: Map<String, String>)
    fun trackScreen(screenName: String)

    /**
     * Suspends, so it must be called from a coroutine; a badge count that reaches the UI without a
     * coroutine can come from a flow that the implementation fills.
     */
    suspend fun getBadgeCount(): Int
    /**
     * Tags are the ZenvotoTag constants, not free strings.
     */
    suspend fun setMessageTag(messageId: String, tag: ZenvotoTag): Boolean
    suspend fun removeMessageTag(messageId: String, tag: ZenvotoTag): Boolean
    suspend fun hasMessageTag(messageId: String, tag: ZenvotoTag): Boolean
    suspend fun fetchInbox(): List<ZenvotoMessage>
    /**
     * Null when no inbox message has the given id.
     */
    suspend fun fetchMessage(messageId: String) : ZenvotoMessage?
    suspend fun getContactId(): Int

}
