/*
 * Boots signed in, starts the main activity and switches it to the storage component. After the
 * driver follows the loading, it expects the text 0 of 10 hours used among the screen's texts.
 */
package app.storage

import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StorageQuotaTest {

    /** Signed in, the storage page shows the account's nPVR quota as the TV API counts it. */
    @Test
    fun theStoragePageShowsTheRecordingQuota() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            // The cast fails the test if start brings up anything other than the main activity.
            val main = d.start() as TVApiMainActivity
            main.showSingleComponent(SingleComponentType.STORAGE, null)
            d.follow(main)
            assertTrue(d.texts(main).toString(), "0 of 10 hours used" in d.texts(main))
        } finally {
            d.stop()
        }
    }
}
