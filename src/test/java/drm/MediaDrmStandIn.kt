package drm

import android.media.MediaDrm
import android.os.Handler
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import java.util.UUID

/**
 * Stands in for android.media.MediaDrm (Widevine), which Robolectric's Android lacks: sessions, a
 * key request whose body is the content's init data, the licence server's answer kept as the keys
 * of a new key set, those keys restored into a later session, and the key status a Widevine
 * licence reports (licence and playback time left, [LICENCE_SECONDS] and [PLAYBACK_SECONDS]).
 */
@Implements(MediaDrm::class)
class MediaDrmStandIn {

    private val sessions = HashMap<String, ByteArray?>()

    @Implementation
    fun __constructor__(uuid: UUID) {
    }

    @Implementation
    fun setOnEventListener(listener: MediaDrm.OnEventListener?) {
    }

    @Implementation
    fun setOnEventListener(listener: MediaDrm.OnEventListener?, handler: Handler?) {
    }

    @Implementation
    fun openSession(): ByteArray = synchronized(licences) {
        "session-${++counter}".toByteArray().also { sessions[String(it)] = null }
    }

    @Implementation
    fun closeSession(sessionId: ByteArray) {
        sessions.remove(String(sessionId))
    }

    @Implementation
    fun getKeyRequest(scope: ByteArray, init: ByteArray?, mimeType: String?, keyType: Int, optionalParameters: HashMap<String, String>?): MediaDrm.KeyRequest =
        ReflectionHelpers.callConstructor(MediaDrm.KeyRequest::class.java).also {
            ReflectionHelpers.setField(it, "mData", init ?: ByteArray(0))
            ReflectionHelpers.setField(it, "mDefaultUrl", "")
            ReflectionHelpers.setField(it, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL)
        }

    /** Keeps the licence under a new key set id, which it returns. */
    @Implementation
    fun provideKeyResponse(scope: ByteArray, response: ByteArray): ByteArray = synchronized(licences) {
        sessions[String(scope)] = response
        "keyset-${++counter}".toByteArray().also { licences[String(it)] = response }
    }

    @Implementation
    fun restoreKeys(sessionId: ByteArray, keySetId: ByteArray) {
        sessions[String(sessionId)] = synchronized(licences) { checkNotNull(licences[String(keySetId)]) { "Unknown key set" } }
    }

    @Implementation
    fun queryKeyStatus(sessionId: ByteArray): HashMap<String, String> = hashMapOf(
        "LicenseDurationRemaining" to LICENCE_SECONDS.toString(),
        "PlaybackDurationRemaining" to PLAYBACK_SECONDS.toString()
    )

    @Implementation
    fun close() {
    }

    @Implementation
    fun release() {
    }

    companion object {
        const val LICENCE_SECONDS = 3600L
        const val PLAYBACK_SECONDS = 172800L
        private var counter = 0
        /** The licences stored, by key set id. */
        val licences = HashMap<String, ByteArray>()
    }
}
