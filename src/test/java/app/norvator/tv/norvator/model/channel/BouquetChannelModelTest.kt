/*
 * Round-trips a BouquetChannelModel through Java object streams and expects the copy to equal the
 * original. For that to pass, the model, its ShortChannel, its TimeRange keys and its
 * BouquetQoSData must all be serializable and compare by value.
 */
package app.norvator.tv.norvator.model.channel

import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.TimeRange
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test

class BouquetChannelModelTest {

    /** A channel model with its QoS data and a guide range survives Java serialization, as in a bundle. */
    @Test
    fun aChannelModelSerializes() {
        val channel = ShortChannel(
            id = "c1", title = "One", label = null, labelParams = null, images = arrayListOf(), deals = null,
            logicalChannelNumber = 1, replayDelay = 0, replayExpiry = 0, pinProtected = null, now = null, next = null,
            isNpvrAvailable = false, isRestartAvailable = false, statsAssetTitle = null, isFullAsset = true,
            deepLink = false, progressViewType = null, showNextBroadcast = null
        )
        // The map key comes from TimeRange.tvGuideRange(0L), so equality after reading also
        // depends on TimeRange's equals and hashCode holding for the copy.
        val model = BouquetChannelModel(
            channel, hashMapOf(TimeRange.tvGuideRange(0L) to emptyList()), BouquetQoSData(Type.OTT, null, "dash"), hasOttStream = true
        )
        // use closes the ObjectOutputStream, which flushes its buffer before toByteArray reads the
        // bytes.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(model) } }.toByteArray()
        assertEquals(model, ObjectInputStream(ByteArrayInputStream(bytes)).readObject())
    }
}
