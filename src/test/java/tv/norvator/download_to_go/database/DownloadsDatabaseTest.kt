package tv.norvator.download_to_go.database

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.download3.DownloadsEntity
import app.download3.SubtitleEntity
import app.download5.toDownloadItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.norvator.download_to_go.exoplayer.model.DownloadState

@RunWith(RobolectricTestRunner::class)
class DownloadsDatabaseTest {

    /**
     * File-backed rather than in-memory, so rows written before close are read again after open.
     */
    private fun open() = Room.databaseBuilder(
        ApplicationProvider.getApplicationContext<Application>(), DownloadsDatabase::class.java, "downloads.db"
    ).build()

    @Test
    fun keepsTheRecordsAcrossAReopen() = runBlocking(Dispatchers.IO) {
        val first = open()
        first.downloadDao.insertDownloadEntity(DownloadsEntity(
            "d1u1", "d1", "u1", "a1", "Film", null, DownloadState.QUEUED.state, "http://licence", byteArrayOf(1),
            null, false, null, 60_000L, null, null, listOf("Drama", "Crime"), null, null, null, 12, "movie", 3000,
            "blob", null, -1L, null, byteArrayOf(2), null
        ))
        // The subtitle's second argument, d1u1, links it to the download row's first field.
        first.downloadDao.insertDownloadData(SubtitleEntity("http://srt", "d1u1", "en", byteArrayOf(3)))
        // updateState takes the download id d1, not the row key d1u1.
        first.downloadDao.updateState("d1", DownloadState.COMPLETED.state)
        first.close()

        val reopened = open()
        val download = reopened.downloadDao.getDownload("d1")!!.toDownloadItem()
        assertEquals(DownloadState.COMPLETED, download.state)
        assertEquals(listOf("Drama", "Crime"), download.assetDaoData.genres)
        assertEquals("en", download.subtitles!!.single().language)

        // Removing the download removes its subtitles with it.
        reopened.downloadDao.removeDownload("d1")
        assertNull(reopened.downloadDao.getDownload("d1"))
        assertEquals(0, reopened.downloadDao.getAllDownloads().size)
        reopened.close()
    }

    @Test
    fun readsAnEmptyListBackEmpty() = runBlocking(Dispatchers.IO) {
        val db = open()
        db.downloadDao.insertDownloadEntity(DownloadsEntity(
            "d2u1", "d2", "u1", "a2", "Film", null, DownloadState.QUEUED.state, null, null,
            null, false, null, 60_000L, null, null, emptyList(), emptyList(), null, null, 12, "movie", 3000,
            "blob", emptyList(), -1L, null, byteArrayOf(2), null
        ))
        // An emptyList() of genres must come back empty, not null.
        assertEquals(emptyList<String>(), db.downloadDao.getDownload("d2")!!.toDownloadItem().assetDaoData.genres)
        db.close()
    }
}
