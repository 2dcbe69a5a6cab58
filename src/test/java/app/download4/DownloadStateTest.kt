package app.download4

import androidx.media3.exoplayer.offline.Download
import org.junit.Assert.assertEquals
import org.junit.Test
import tv.norvator.download_to_go.exoplayer.model.DownloadState

class DownloadStateTest {

    @Test
    fun wifiOnlyRuleBlocksUnfinishedDownloadsOnCellular() {
        // Connected over cellular with downloads allowed on Wi-Fi only.
        assertEquals(DownloadState.WIFI_ONLY_ERROR, Download.STATE_DOWNLOADING.toDownloadState(isConnected = true, isBlockedOnCellular = true))
        assertEquals(DownloadState.COMPLETED, Download.STATE_COMPLETED.toDownloadState(isConnected = true, isBlockedOnCellular = true))
        // Offline, a queued download waits for the network.
        assertEquals(DownloadState.NETWORK_ERROR, Download.STATE_QUEUED.toDownloadState(isConnected = false, isBlockedOnCellular = true))
        assertEquals(DownloadState.PAUSED, Download.STATE_STOPPED.toDownloadState(isConnected = true, isBlockedOnCellular = false))
    }
}
