/*
 * Checks that an activity dispatched as resumed reaches the relay's stream for state 2, and that
 * this stream completes when the activity is destroyed.
 */
package R

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityLifecycleRelayTest {
    @Test
    fun relaysResumeThenCompletesOnDestroy() {
        val relay = ActivityLifecycleRelay()
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val resumed = relay.observeState(2).map { it as Activity }.test()

        relay.dispatchResume(activity)
        relay.dispatchDestroy(activity)

        resumed.assertValues(activity).assertComplete()
        // After the destroy, a stream asked for state 9 completes with no values.
        assertEquals(0, relay.observeState(9).count().blockingGet())
    }
}
