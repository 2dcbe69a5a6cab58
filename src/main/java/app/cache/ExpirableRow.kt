package app.cache

import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.tvapi.now
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * An [Expirable] that runs its callback by itself once its time is up: a timer in the given scope
 * calls expireNow(). expireNow(false) beforehand drops the value, so the timer then notifies no one.
 */
class ExpirableRow<T>(value: T, expireAt: Long, onExpireCallback: () -> Unit) :
    Expirable<T>(value, expireAt, onExpireCallback) {

    internal var timer: Job? = null
}

object ExpirableRowFactory {

    /**
     * [value] expires in [seconds]; then [onExpire] runs (unless it was expired before by hand).
     * The timer ends with [scope].
     */
    fun <T> create(value: T, seconds: Number, scope: CoroutineScope, onExpire: () -> Unit): ExpirableRow<T> {
        val millis = TimeUnit.SECONDS.toMillis(seconds.toLong())
        val row = ExpirableRow(value, now + millis, onExpire)
        row.timer = scope.launch {
            delay(millis)
            row.expireNow(true)
        }
        return row
    }

    fun <T> createExpirable(identifier: T, cacheTimeInSeconds: Int, scope: CoroutineScope, onExpire: () -> Unit): ExpirableRow<T> =
        create(identifier, cacheTimeInSeconds, scope, onExpire)
}

fun <T> createExpirableRow(value: T, seconds: Number, scope: CoroutineScope, onExpire: () -> Unit): ExpirableRow<T> =
    ExpirableRowFactory.create(value, seconds, scope, onExpire)
