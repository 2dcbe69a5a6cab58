/*
 * Stores one download in an in-memory Room DownloadsDatabase and queues a "de" subtitle for it
 * through DatabaseDownloadEnqueuer. Reading the download back must give that subtitle's language.
 * Its collaborators come from fake: the user provider answers only getUserGUID and every callback
 * throws, so any other call fails the test.
 */
package download.queue

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.download3.DownloadsEntity
import app.download5.toDownloadItem
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.userdata.DownloadCallbacks
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.norvator.download_to_go.database.DownloadsDatabase
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/** A subtitle queued for a download is stored under the download and user, and read back with it. */
@RunWith(RobolectricTestRunner::class)
class SubtitleEnqueueTest {

    /**
     * Builds a java.lang.reflect.Proxy implementing interface T that passes each call's method
     * name to answer and returns its result. Arguments are ignored.
     */
    private inline fun <reified T> fake(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            answer(method.name)
        } as T

    @Test
    fun queuedSubtitleIsReadWithItsDownload() = runBlocking(Dispatchers.IO) {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Application>(), DownloadsDatabase::class.java).build()
        // The row's download id d1 and user id u1 match the id given to enqueue and the GUID the
        // user provider returns.
        db.downloadDao.insertDownloadEntity(DownloadsEntity(
            "d1u1", "d1", "u1", "a1", "Film", null, DownloadState.QUEUED.state, "http://licence", byteArrayOf(1),
            null, false, null, 60_000L, null, null, null, null, null, null, 12, "movie", 3000,
            "blob", null, -1L, null, byteArrayOf(2), null
        ))
        val user = fake<UserDataProvider> { if (it == "getUserGUID") "u1" else error(it) }
        val callbacks = fake<DownloadCallbacks> { error(it) }

        DatabaseDownloadEnqueuer(db, user, callbacks).enqueue("http://srt/de", "de", byteArrayOf(7), "d1")

        assertEquals("de", db.downloadDao.getDownload("d1")!!.toDownloadItem().subtitles!!.single().language)
        db.close()
    }
}
