/*
 * Stand-in for the TV API's CDN: the stream behind a play answer (a short generated WAV tone, which
 * ExoPlayer plays as a progressive file) and the asset and member-icon images (small generated
 * PNGs, coloured from their id).
 */
package stubs.tvapi

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.sin

object Media {

    /** Mono 16-bit PCM WAV of [seconds] at 8 kHz, a tone whose pitch follows the asset id. */
    fun wav(id: String, seconds: Int = 2): ByteArray {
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
