/*
 * One-shot handshake: waitCallback blocks until another thread calls notifyCallback or 60 seconds
 * pass. The notified flag is never reset, so after the first notification every later wait returns
 * at once.
 */
package app.threading

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

abstract class CallbackLatch {
    private val lock = ReentrantLock()
    private val condition: Condition = lock.newCondition()
    var notified = false

    fun notifyCallback() {
        lock.lock()
        try {
            notified = true
            condition.signal()
        } finally {
            lock.unlock()
        }
    }

    fun waitCallback() {
        lock.lock()
        try {
            // The flag is checked under the lock, so a notification that came before the wait is
            // not missed.
            if (!notified) {
                try {
                    condition.await(60000, TimeUnit.MILLISECONDS)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        } finally {
            lock.unlock()
        }
    }
}
