package app.download4

import androidx.media3.exoplayer.offline.Download
import org.junit.Assert.assertEquals
import org.junit.Test
import tv.norvator.download_to_go.exoplayer.model.AssetData2
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload
import tv.norvator.download_to_go.exoplayer.model.OfflineSubtitles
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class DownloadStateTest {

    @Test
    fun wifiOnlyRuleBlocksUnfinishedDownloadsOnCellular() {
        // Connected over cellular with downloads allowed on Wi-Fi only.
        assertEquals(DownloadState.WIFI_ONLY_ERROR, Download.STATE_DOWNLOADING.toDownloadState(isConnected = true, isBlockedOnCellular = true))
        // The Wi-Fi rule leaves finished downloads alone: the flags that give WIFI_ONLY_ERROR for
        // a running download still give COMPLETED here.
        assertEquals(DownloadState.COMPLETED, Download.STATE_COMPLETED.toDownloadState(isConnected = true, isBlockedOnCellular = true))
        // Offline, a queued download waits for the network.
        assertEquals(DownloadState.NETWORK_ERROR, Download.STATE_QUEUED.toDownloadState(isConnected = false, isBlockedOnCellular = true))
        // With a connection and no block, STATE_STOPPED maps straight to PAUSED.
        assertEquals(DownloadState.PAUSED, Download.STATE_STOPPED.toDownloadState(isConnected = true, isBlockedOnCellular = false))
    }

    @Test
    fun downloadWithSubtitlesSerializes() {
        val film = AssetData2("film-harbour", "Harbour Lights", null, null, false, ByteArray(0), null, 60_000L,
            null, null, null, null, null, 12, null, "movie")
        val download = OfflineDownload("d1", DownloadState.COMPLETED, null, null, film, null, null, -1L, null, 1,
            listOf(OfflineSubtitles("http://127.0.0.1/sub.srt", "en", "1\n00:00:01,000 --> 00:00:02,000\nHi\n".toByteArray())), null)
        // use closes the ObjectOutputStream, which flushes its buffered bytes into the
        // ByteArrayOutputStream before toByteArray reads them.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(download) } }.toByteArray()
        // Passes only if OfflineDownload's equals counts the deserialized copy, subtitle bytes
        // included, as equal to the original.
        assertEquals(download, ObjectInputStream(bytes.inputStream()).readObject())
    }
}
