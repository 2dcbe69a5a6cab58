/*
 * Stand-in for the TV API's CDN: the stream behind a play answer (a generated WAV tone of half an hour, which
 * ExoPlayer plays as a progressive file), the Widevine-protected DASH stream behind a download answer
 * (a manifest of two video qualities in 2 s segments, whose bytes are placeholders), the DASH stream of thumbnails
 * behind a play answer when they are switched on (its one adaptation set the thumbnails, generated PNG sheets), SubRip subtitles and the asset and member-icon images (small generated
 * PNGs, coloured from their id).
 */
package stubs.tvapi

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.sin

object Media {

    /** The length of the play answer's stream (half an hour). */
    const val STREAM_SECONDS = 1800

    /** Mono 16-bit PCM WAV of [seconds] at 8 kHz, a tone whose pitch follows the asset id. */
    fun wav(id: String, seconds: Int = STREAM_SECONDS): ByteArray {
        val rate = 8000
        val samples = rate * seconds
        val pitch = 220.0 + Math.floorMod(id.hashCode(), 440)
        val buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        buffer.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        buffer.put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) buffer.putShort((sin(2 * PI * pitch * i / rate) * 8000).toInt().toShort())
        return buffer.array()
    }

    /** A static DASH manifest of [seconds], 360p and 720p video with [id]'s Widevine PSSH. */
    fun mpd(id: String, seconds: Int = 10): ByteArray {
        val data = id.toByteArray()
        val widevine = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
        val pssh = ByteBuffer.allocate(32 + data.size).putInt(32 + data.size).put("pssh".toByteArray()).putInt(0)
            .putLong(widevine.mostSignificantBits).putLong(widevine.leastSignificantBits).putInt(data.size).put(data).array()
        return """<?xml version="1.0"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" xmlns:cenc="urn:mpeg:cenc:2013" type="static" mediaPresentationDuration="PT${seconds}S" minBufferTime="PT2S">
 <Period id="0" duration="PT${seconds}S">
  <AdaptationSet mimeType="video/mp4" contentType="video">
   <ContentProtection schemeIdUri="urn:uuid:$widevine"><cenc:pssh>${Base64.getEncoder().encodeToString(pssh)}</cenc:pssh></ContentProtection>
   <SegmentTemplate timescale="1000" duration="2000" initialization="init-${'$'}RepresentationID${'$'}.mp4" media="seg-${'$'}RepresentationID${'$'}-${'$'}Number${'$'}.m4s" startNumber="1"/>
   <Representation id="v1" bandwidth="800000" codecs="avc1.64001f" width="640" height="360"/>
   <Representation id="v2" bandwidth="2000000" codecs="avc1.64001f" width="1280" height="720"/>
  </AdaptationSet>
 </Period>
</MPD>""".toByteArray()
    }

    /** A static DASH manifest of [seconds] whose one adaptation set is the seek thumbnails: a PNG sheet of 2x2 tiles a minute. */
    fun tilesMpd(seconds: Int = STREAM_SECONDS): ByteArray = """<?xml version="1.0"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT${seconds}S" minBufferTime="PT2S">
 <Period id="0" duration="PT${seconds}S">
  <AdaptationSet mimeType="image/png" contentType="image">
   <SegmentTemplate media="tiles-${'$'}Number${'$'}.png" duration="60" startNumber="1"/>
   <Representation id="tiles" bandwidth="10000" width="64" height="36">
    <EssentialProperty schemeIdUri="http://dashif.org/thumbnail_tile" value="2x2"/>
   </Representation>
  </AdaptationSet>
 </Period>
</MPD>""".toByteArray()

    /** A SubRip subtitle file in [language]: one cue each minute of the half hour. */
    fun srt(language: String): ByteArray = (0 until 30).joinToString("\n") { m ->
        "${m + 1}\n00:%02d:00,000 --> 00:%02d:05,000\n[$language] minute $m\n".format(m, m)
    }.toByteArray()

    /** The bytes of a DASH segment (the downloader stores them as they come). */
    fun segment(name: String): ByteArray = ByteArray(1024) { (name.hashCode() + it).toByte() }

    /** A [width]x[height] PNG filled with a colour taken from [key]. */
    fun png(key: String, width: Int = 32, height: Int = 18): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(Color.HSBtoRGB(Math.floorMod(key.hashCode(), 360) / 360f, 0.6f, 0.8f))
        g.fillRect(0, 0, width, height)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
