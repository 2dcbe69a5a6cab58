/*
 * Stand-in for the TV API server's user state (the app's REST backend, see tvapi/TvApiService.kt):
 * accounts with passwords, their sessions, members, settings, devices, favourites, bookmarks, stop
 * markers, reminders, recordings and entitlements. Held in memory by TvApiStandIn.
 */
package stubs.tvapi

import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** One stored stop marker: where playback stopped in an asset, in seconds. */
data class Marker(val position: Long, val duration: Long, val finished: Boolean)

/** A device that signed in to an account; the account holds at most [Accounts.deviceLimit]. */
data class Device(val id: String, val name: String, val type: String, var lastUsed: Long)

/** A member (profile) of an account; icon is an index into the catalogue's member icons. */
data class MemberEntry(val id: String, var name: String, var kids: Boolean, var icon: Int)

class Account(val userName: String, var password: String, val email: String) {
    val userId: String = UUID.nameUUIDFromBytes(userName.toByteArray()).toString()
    val members = mutableListOf(MemberEntry("0", userName, false, 0))
    val settings = JsonObject()
    val devices = LinkedHashMap<String, Device>()
    val favourites = LinkedHashSet<String>()
    val bookmarks = LinkedHashSet<String>()
    val markers = LinkedHashMap<String, Marker>()
    val reminders = LinkedHashSet<String>()
    val recordings = LinkedHashSet<String>()
    val scheduledSeries = LinkedHashSet<String>()
    /** Offers (package ids) paid for; empty until a test's own call or a rent sets them. */
    val offers = LinkedHashSet<String>()
    /** Asset id -> end of the rental, epoch millis. */
    val rentals = LinkedHashMap<String, Long>()
    val pins = mutableMapOf("parental" to "1234", "purchase" to "1234")
    var pushRegistration: JsonObject? = null
    var statsEvents = 0
    /** A shared demo account (the Demo function), reported as demo in the session and entitlements. */
    var demo = false
    val paying get() = offers.isNotEmpty()
}

class Session(
    val token: String,
    val refreshToken: String,
    val account: Account,
    val deviceId: String,
    val expiresAt: Long,
)

/** All accounts and sessions of one running stand-in. */
class Accounts(val deviceLimit: Int = 3, val sessionSeconds: Int = 3600) {
    val byName = ConcurrentHashMap<String, Account>()
    private val sessions = ConcurrentHashMap<String, Session>()
    private val refreshTokens = ConcurrentHashMap<String, Account>()
    /** SSO tokens handed out by the login function, each good for one session. */
    val ssoTokens = ConcurrentHashMap<String, Account>()
    /** Login tickets: the provisionData each login form started from. */
    val tickets = ConcurrentHashMap<String, String>()
    val provisioned = ConcurrentHashMap<String, Long>()
    /** Tokens whose session expired (not ended): the server marks them an invalid token, which the app renews. */
    val expired: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun add(userName: String, password: String, email: String = if ('@' in userName) userName else "$userName@example.com"): Account =
        Account(userName, password, email).also { byName[userName.lowercase()] = it }

    fun find(userName: String?): Account? = userName?.let { byName[it.lowercase()] }

    fun findByEmail(email: String?): Account? = byName.values.firstOrNull { it.email.equals(email, true) }

    fun check(userName: String?, password: String?): Account? = find(userName)?.takeIf { it.password == password }

    /** A new session of the account on the device; it replaces the device's earlier sessions (a refresh). */
    fun newSession(account: Account, deviceId: String): Session {
        endDevice(account, deviceId)
        val session = Session(
            UUID.randomUUID().toString(), UUID.randomUUID().toString(), account, deviceId,
            System.currentTimeMillis() + sessionSeconds * 1000L,
        )
        sessions[session.token] = session
        refreshTokens[session.refreshToken] = account
        return session
    }

    /** The live session of a bearer token; null when unknown, ended, expired or its device was removed. */
    fun live(token: String?): Session? {
        val session = token?.let { sessions[it] } ?: return null
        if (session.deviceId !in session.account.devices) {
            end(token)
            return null
        }
        if (session.expiresAt < System.currentTimeMillis()) {
            // An expired token is dead, but its refresh token still renews the session.
            sessions.remove(token)
            expired += token
            return null
        }
        return session
    }

    fun accountOfRefreshToken(token: String?): Account? = token?.let { refreshTokens.remove(it) }

    /** The account an SSO-token bearer (an SSO token, or the refresh token the app keeps as one) speaks for, without using it up. */
    fun ofSsoBearer(token: String?): Account? = token?.let { ssoTokens[it] ?: refreshTokens[it] }

    fun end(token: String?) {
        sessions.remove(token ?: return)?.let { refreshTokens.remove(it.refreshToken) }
    }

    /** Ends a sign-in: the SSO bearer (an SSO token, or a kept refresh token) and the session that it renews. */
    fun endSso(token: String?) {
        ssoTokens.remove(token ?: return)
        refreshTokens.remove(token)
        sessions.values.filter { it.refreshToken == token }.forEach { end(it.token) }
    }

    /** Ends every session of the account on the device (a removed device, or a refresh). */
    fun endDevice(account: Account, deviceId: String) {
        sessions.values.filter { it.account === account && it.deviceId == deviceId }.forEach { end(it.token) }
    }

    /** Expires every session of the account: its tokens answer 401 from then on, its refresh tokens still work. */
    fun expireAll(account: Account) {
        sessions.values.filter { it.account === account }.forEach { sessions.remove(it.token); expired += it.token }
    }
}
