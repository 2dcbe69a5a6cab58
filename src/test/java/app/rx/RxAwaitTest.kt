/*
 * Checks the awaitSingle and awaitMaybe extensions. A Single subscribed on Schedulers.io reports
 * an RxCachedThreadScheduler thread, a Maybe on computation yields its value, and an empty Maybe
 * yields null.
 */
package app.rx

import app.rxschedulers.Schedulers
import io.reactivex.Maybe
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RxAwaitTest {

    @Test
    fun awaitsRxResultsFromTheAppsSchedulers() = runBlocking {
        val onIo = Single.fromCallable { Thread.currentThread().name }.subscribeOn(Schedulers.io()).awaitSingle()

        assertEquals(true, onIo.startsWith("RxCachedThreadScheduler"))
        assertEquals(7, Maybe.just(7).subscribeOn(Schedulers.computation()).awaitMaybe())
        assertNull(Maybe.empty<Int>().awaitMaybe())
    }
}
