/*
 * Checks that DrmLicenseFetcher.fetchDrmData sends a format's Widevine init data to the licence
 * URL. It also checks that the result holds a keySet under which the MediaDrmStandIn shadow stored
 * the server's licence, along with the shadow's licence and playback durations.
 */
package app.download7

import androidx.media3.common.C
import androidx.media3.common.DrmInitData
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.extractor.mp4.PsshAtomUtil
import app.userdata.DownloadStateFlowDelegate
import drm.MediaDrmStandIn
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.norvator.download_to_go.exoplayer.model.AssetData2

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaDrmStandIn::class])
class DrmLicenseFetcherTest {

    @Test
    fun fetchesAnOfflineLicenceAndItsDurations() = runBlocking {
        MockWebServer().use { licenceServer ->
            val licence = "licence-for-a1".toByteArray()
            licenceServer.enqueue(MockResponse().setBody(Buffer().write(licence)))
            // The format's scheme data carries the whole pssh atom, and the first assertion
            // expects exactly these bytes as the licence request body.
            val initData = PsshAtomUtil.buildPsshAtom(C.WIDEVINE_UUID, byteArrayOf(1, 2, 3))
            val format = Format.Builder()
                .setSampleMimeType(MimeTypes.VIDEO_H264)
                .setDrmInitData(DrmInitData(DrmInitData.SchemeData(C.WIDEVINE_UUID, MimeTypes.VIDEO_MP4, initData)))
                .build()
            val asset = AssetData2("a1", "Film", null, null, false, ByteArray(0), null, 60_000L, null, null, null, null, null, 12, null, "movie")

            // !! makes the test fail at once if fetchDrmData returns null instead of DRM data.
            val drmData = DrmLicenseFetcher(DefaultHttpDataSource.Factory(), DownloadStateFlowDelegate(MutableSharedFlow()))
                .fetchDrmData(licenceServer.url("/licence").toString(), format, asset)!!

            assertArrayEquals(initData, licenceServer.takeRequest().body.readByteArray())
            // The keySet bytes, read as a String, are the key into the shadow's licences map, and
            // the value stored there must equal the body the server returned.
            assertArrayEquals(licence, MediaDrmStandIn.licences[String(drmData.keySet)])
            // Both durations are expected to come from the shadow's constants unchanged.
            assertEquals(MediaDrmStandIn.LICENCE_SECONDS, drmData.licenseDurationInSec)
            assertEquals(MediaDrmStandIn.PLAYBACK_SECONDS, drmData.playbackDurationInSec)
        }
    }
}
