package app.zenvoto

import com.google.firebase.messaging.RemoteMessage

/**
 * Adds Firebase remote message handling on top of ZenvotoApi.
 */
interface ZenvotoPushApi : ZenvotoApi {
    fun handleRemoteMessage(remoteMessage: RemoteMessage)
}
