/*
 * Robolectric tests that drive a real DownloadController and check three flows:
 * DownloadCoordinator queuing an asset, DownloadLicenseManager renewing an expired licence, and
 * DownloadRemover deleting a download. The controller runs over a media3 DownloadManager with its
 * own SimpleCache, and DownloadRepositoryImpl stores records in an in-memory Room database. A
 * MockWebServer answers the manifest and licence requests, and downloadUrlApi exposes it as the
 * DownloadRepository. Results are read back from the stored records, polled by awaitRecord, and
 * from the service intents that Robolectric records.
 */
package app.download7

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadNotificationHelper
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.extractor.mp4.PsshAtomUtil
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.download4.DownloadController
import app.download6.DownloadRepository
import app.downloads.db.DownloadRepositoryImpl
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.tvapi.data
import com.google.gson.Gson
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.userdata.DownloadCallbacks
import app.userdata.DownloadKeyBuilder
import app.userdata.DownloadStateFlowDelegate
import app.userdata.PairFlowDelegate
import download.queue.DatabaseDownloadEnqueuer
import drm.MediaDrmStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.norvator.download_to_go.database.DownloadsDatabase
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService
import tv.norvator.download_to_go.exoplayer.model.AssetData2
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload
import java.lang.reflect.Proxy
import java.util.Base64
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaDrmStandIn::class])
class DownloadCoordinatorTest {

    /**
     * Fixed answers for the download layer: always connected, never downloading, no pending
     * intent, and the notification text is just the title. toErrorResult wraps any throwable in an
     * ErrorResult.
     */
    private val callbacks = object : DownloadCallbacks {
        override fun getNotificationId() = android.R.drawable.stat_sys_download
        override fun getDownloadChannel() = "dtg"
        override fun createPendingIntent(context: Context, channelName: String): PendingIntent? = null
        override fun buildNotificationText(downloadTitle: String) = downloadTitle
        override fun onDownloadAdded(download: tv.norvator.download_to_go.exoplayer.model.OfflineDownload) {}
        override fun onDownloadRemoved(download: tv.norvator.download_to_go.exoplayer.model.OfflineDownload) {}
        override fun isDownloading() = false
        override fun isConnected() = true
        override fun <T> toErrorResult(throwable: Throwable): Result<T> = ErrorResult(throwable)
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A dynamic proxy that returns "u1" from every UserDataProvider call, so the key builder and
     * the enqueuer both see the same single user.
     */
    private val user = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserDataProvider::class.java)) { _, _, _ -> "u1" } as UserDataProvider
    /**
     * allowMainThreadQueries lets the tests query Room directly from the runBlocking test thread,
     * which is Robolectric's main thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, DownloadsDatabase::class.java).allowMainThreadQueries().build()
    private val records = DownloadRepositoryImpl(db, DownloadKeyBuilder(user), callbacks)
    private val events = DownloadStateFlowDelegate(MutableSharedFlow())
    private val http = DefaultHttpDataSource.Factory()
    /**
     * lazy, so the DownloadManager, its SimpleCache and its executor are only built by the tests
     * that use the controller; the removal test never touches it.
     */
    private val controller by lazy {
        DownloadController(
            app, DownloadManager(app, StandaloneDatabaseProvider(app),
                SimpleCache(app.cacheDir.resolve("dl"), NoOpCacheEvictor(), StandaloneDatabaseProvider(app)), http, Executors.newSingleThreadExecutor()),
            DownloadNotificationHelper(app, "dtg"), DefaultRenderersFactory(app), http,
            DrmLicenseFetcher(http, events), CoroutineScope(Dispatchers.IO), records,
            PairFlowDelegate(MutableStateFlow("" to DownloadState.UNKNOWN)),
            DatabaseDownloadEnqueuer(db, user, callbacks), callbacks, events
        )
    }

    /** The TV API's download answer: a Widevine-protected DASH stream and its licence, both served by [server]. */
    private fun downloadUrlApi(server: MockWebServer): DownloadRepository {
        // Builds a Widevine pssh box with one data byte and Base64-encodes it into the manifest,
        // so the downloaded format carries DRM init data and a licence has to be fetched.
        val pssh = Base64.getEncoder().encodeToString(PsshAtomUtil.buildPsshAtom(C.WIDEVINE_UUID, byteArrayOf(7)))
        // MockWebServer answers in enqueue order, so the first request gets this manifest and the
        // second gets the licence body. ${'$'} puts a literal $ into the DASH template identifiers
        // instead of starting a Kotlin string template. The manifest has two video
        // representations, at 800000 and 2000000 bandwidth, and 10 s of content in 2 s segments.
        server.enqueue(MockResponse().setBody("""<?xml version="1.0"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" xmlns:cenc="urn:mpeg:cenc:2013" type="static" mediaPresentationDuration="PT10S" minBufferTime="PT2S">
 <Period id="0" duration="PT10S">
  <AdaptationSet mimeType="video/mp4" contentType="video">
   <ContentProtection schemeIdUri="urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"><cenc:pssh>$pssh</cenc:pssh></ContentProtection>
   <SegmentTemplate timescale="1000" duration="2000" initialization="init-${'$'}RepresentationID${'$'}.mp4" media="seg-${'$'}RepresentationID${'$'}-${'$'}Number${'$'}.m4s" startNumber="1"/>
   <Representation id="v1" bandwidth="800000" codecs="avc1.64001f" width="640" height="360"/>
   <Representation id="v2" bandwidth="2000000" codecs="avc1.64001f" width="1280" height="720"/>
  </AdaptationSet>
 </Period>
</MPD>"""))
        server.enqueue(MockResponse().setBody("licence"))
        // The MediaUrl comes from JSON that points at the server's own paths; its statsBlob "blob"
        // is asserted later on the stored record.
        val mediaUrl = Gson().fromJson(
            """{"url":"${server.url("/a1.mpd")}","mediaType":"dash","drm":{"licenseUrl":"${server.url("/licence")}"},"statsBlob":"blob"}""",
            MediaUrl::class.java
        )
        return object : DownloadRepository {
            // Every asset id gets the same successful MediaUrl.
            override suspend fun fetchMediaUrl(assetId: String): Result<MediaUrl> = SuccessResult(mediaUrl)
        }
    }

    private fun asset(id: String) = AssetData2(id, "Film", null, null, false, ByteArray(0), null, 60_000L, null, null, null, null, null, 12, null, "movie")

    /**
     * Polls the first stored download up to 200 times, about 5 s of sleeping, and returns as soon
     * as until accepts it. If until never accepts it, the last value read is returned, so the
     * caller's !! or assertions then fail.
     */
    private suspend fun awaitRecord(until: (OfflineDownload?) -> Boolean): OfflineDownload? {
        var stored = records.getAllDownloads().data?.firstOrNull()
        repeat(200) {
            if (until(stored)) return stored
            // Runs the work posted to the main looper, which Robolectric holds until the looper is
            // idled.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
            stored = records.getAllDownloads().data?.firstOrNull()
        }
        return stored
    }

    @Test
    fun downloadingAnAssetQueuesItInTheServiceAndRecordsIt() = runBlocking {
        MockWebServer().use { server ->
            DownloadCoordinator(controller, downloadUrlApi(server), events).downloadAsset(asset("a1"), 2_000_000) {}

            val download = awaitRecord { it != null }!!
            assertEquals(DownloadState.QUEUED, download.state)
            assertEquals("blob", download.statsBlob)
            assertNotNull(download.keySet)
            // nextStartedService removes and returns the earliest service start that Robolectric
            // recorded, so each call moves on to the next intent.
            val started = shadowOf(app).nextStartedService
            assertEquals(NorvatorDownloadService::class.java.name, started.component!!.className)
            assertEquals(DownloadService.ACTION_ADD_DOWNLOAD, started.action)
        }
    }

    @Test
    fun anExpiredLicenceIsRenewedAndTheDownloadCompleted() = runBlocking {
        MockWebServer().use { server ->
            val old = "old-keys".toByteArray()
            // Seeds an EXPIRED record holding known old key bytes, so the renewal is detected by
            // the keySet changing.
            records.insertDownload(OfflineDownload("d1", DownloadState.EXPIRED, null, old, asset("a1"), null, null, 1L, null, 2_000_000, null, null))

            DownloadLicenseManager(controller, records, downloadUrlApi(server), CoroutineScope(Dispatchers.IO))
                .startLicensedDownload(records.getDownload("d1").data!!)

            // Waits for both a COMPLETED state and key bytes different from the old ones.
            // COMPLETED alone could match a record that was not renewed.
            val renewed = awaitRecord { it?.state == DownloadState.COMPLETED && !it.keySet.contentEquals(old) }!!
            assertEquals(DownloadState.COMPLETED, renewed.state)
            assertNotNull(renewed.keySet)
        }
    }

    @Test
    fun removingADownloadAsksTheServiceAndDeletesItsRecord() = runBlocking {
        records.insertDownload(OfflineDownload("d2", DownloadState.COMPLETED, null, null, asset("a2"), null, null, -1L, null, 1, null, null))

        // Nothing polls or idles after this call, so the record must already be deleted and the
        // remove intent already sent by the time removeDownload returns.
        DownloadRemover(app, records).removeDownload("d2")

        assertEquals(0, records.getAllDownloads().data!!.size)
        val sent = shadowOf(app).nextStartedService
        assertEquals(DownloadService.ACTION_REMOVE_DOWNLOAD, sent.action)
        // The service is told which download to remove by its content id, which is the record's
        // download id.
        assertEquals("d2", sent.getStringExtra(DownloadService.KEY_CONTENT_ID))
    }
}
