/*
 * Declares a suspending enqueue of a URL, language, subtitle bytes and download id.
 */
package download.queue

interface DownloadEnqueuer {
    suspend fun enqueue(url: String, language: String, subtitle: ByteArray, downloadId: String)
}
