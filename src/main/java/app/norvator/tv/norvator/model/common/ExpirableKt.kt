@file:JvmName("ExpirableKt")

package app.norvator.tv.norvator.model.common

import app.norvator.tv.norvator.model.tvapi.now

import java.util.concurrent.TimeUnit

/**
 * Wrap this object as [Expirable] with the given [expireAt]
 */
fun <T> T.expireAt(expireAt: Long): Expirable<T> = Expirable(this, expireAt)

/**
 * Wrap this object as [Expirable] with to expire in [expireIn]
 */
fun <T> T.expireIn(expireIn: Long): Expirable<T> = Expirable(this, now + expireIn)

/**
 * Wrap this object as [Expirable] with to expire in [seconds] from now
 */
fun <T> T.expireIn(seconds: Int): Expirable<T> {
    val now = now
    // For example, 30 seconds adds 30000 millis to now.
    val futureMillis = TimeUnit.SECONDS.toMillis(seconds.toLong())
    return Expirable(this, now + futureMillis)
}

/**
 * Wrap this object as [Expirable] with to expire in [seconds] from now.
 * Additionally adds a callback [onExpireCallback] for the expiration
 */
fun <T> T.expireIn(seconds: Int, onExpireCallback: () -> Unit): Expirable<T> {
    val now = now
    val futureMillis = TimeUnit.SECONDS.toMillis(seconds.toLong())
    // The callback runs only from expireNow() with notify on. Lazy expiry through value reads
    // never runs it.
    return Expirable(this, now + futureMillis, onExpireCallback)
}
