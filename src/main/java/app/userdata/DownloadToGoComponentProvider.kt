/*
 * Required of the application context by DownloadServiceAttacher, which passes the download
 * service through it.
 */
package app.userdata

import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService

interface DownloadToGoComponentProvider {
    fun attachDownloadService(downloadService: NorvatorDownloadService)
}
