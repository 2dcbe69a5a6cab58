/*
 * Hands Media3 a new ByteArrayDataSource on each request, and every one reads the same subtitle
 * bytes given at construction.
 */
package app.download4

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSource

@UnstableApi
class ByteArrayDataSourceFactory(private val subtitles: ByteArray) : DataSource.Factory {
    override fun createDataSource(): DataSource {
        return ByteArrayDataSource(subtitles)
    }
}
