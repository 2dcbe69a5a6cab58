/*
 * Reads text from a local file path or an HTTP URL. Both readers go through readAllLines, which
 * joins lines with the platform line separator. readUrlText gets its stream from openStream, which
 * returns null on an IOException, so that path yields null instead of throwing.
 */
package app.util4

import android.content.Context

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

open class TextFetcher(
    private val context: Context
) {

    private fun BufferedReader.readAllLines(): String {
        val sb = StringBuilder()
        var line: String?
        val lineSeparator = System.getProperty("line.separator")

        // Every line, the last included, gets a separator; lines "a" and "b" build "a\nb\n" before
        // the trim below.
        while (readLine().also { line = it } != null) {
            sb.append(line).append(lineSeparator)
        }

        // drop the trailing line separator
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }

        return sb.toString()
    }

    fun openStream(path: String): InputStream? {
        var inputStream: InputStream?

        try {
            // The path must be an http or https URL for this cast to succeed.
            val connection = (URL(path)
                .openConnection()) as HttpURLConnection

            with(connection) {
                doInput = true
                connect()

                // The stream is returned open, and the caller must close it.
                inputStream = this.inputStream
            }
        } catch (e: IOException) {
            return null
        }

        return inputStream
    }

    /**
     * Unlike readUrlText, failures here propagate as exceptions; use closes the reader.
     */
    fun readFileText(fileUrl: String): String = BufferedReader(FileReader(fileUrl)).use { it.readAllLines() }

    fun readUrlText(url: String): String? {
        val inputStream = openStream(url)
        // A null from openStream gives null; use closes the reader and the stream under it.
        return inputStream?.bufferedReader(Charsets.UTF_8)?.use { it.readAllLines() }
    }

    private companion object {
        const val BUFFER_SIZE = 4096
        const val DELAY_TIME = 3000L
    }
}
