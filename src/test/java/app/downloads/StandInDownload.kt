package app.downloads

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.DownloadService
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.tvapi.details.DetailsViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService
import tv.norvator.download_to_go.exoplayer.model.AssetData2
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/**
 * A download of the stand-in's film "Harbour Lights" started as the details screen starts it (its
 * view model's coordinator, from the app's component), with the download service of the manifest
 * taking the requests the app sends it.
 */
class StandInDownload(val driver: AppDriver) {
    val details: DetailsViewModel = ExApplication.userSession.create(DetailsViewModel::class.java)
    private var service: ServiceController<NorvatorDownloadService>? = null

    init {
        // A device with room for downloads (4 GB free): with none, the download service's storage
        // check stops every download on its next progress update, whenever that comes.
        ShadowStatFs.registerStats(driver.app.filesDir, 1_000_000, 1_000_000, 1_000_000)
    }

    suspend fun start() {
        val film = AssetData2("film-harbour", "Harbour Lights", null, null, false, ByteArray(0), null, 104 * 60_000L,
            null, listOf("Drama"), null, null, null, 12, null, "movie")
        details.downloadStreamUseCase.downloadAsset(film, 800_000) {}
        await { details.fetchDownloadsUseCase.getDownloads().data?.singleOrNull() }
    }

    /** Runs the film's download to the end, as [start] and the service on Wi-Fi do; its id. */
    suspend fun completed(): String {
        onNetwork()
        start()
        runService()
        return await {
            details.fetchDownloadsUseCase.getDownloadKeys().singleOrNull()?.download?.takeIf { it.state == DownloadState.COMPLETED }
        }.id
    }

    /** Hands the requests sent to the download service to it (created on the first). */
    fun runService() {
        var n = 0
        while (true) {
            val request = shadowOf(driver.app).nextStartedService ?: return
            service = service?.withIntent(request)?.startCommand(0, ++n)
                ?: Robolectric.buildService(NorvatorDownloadService::class.java, request).create().startCommand(0, ++n)
        }
    }

    /** The device on a network of [transport], with internet validated or not (which the downloader waits for). */
    fun onNetwork(transport: Int = NetworkCapabilities.TRANSPORT_WIFI, validated: Boolean = true) {
        val cm = driver.app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(transport)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            if (validated) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, capabilities) }
    }

    /** The system's connectivity broadcast reaching the app's network monitor. */
    fun reportConnectivity() {
        @Suppress("DEPRECATION")
        ExApplication.component.provideNetworkConnectivityMonitor().onReceive(driver.app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Ends the process's download service and forgets what media3 keeps for the process (the
     * service's helper, the cache folders in use), as when the process ends.
     */
    fun endProcess() {
        service?.destroy()
        service = null
        ReflectionHelpers.getStaticField<HashMap<*, *>>(DownloadService::class.java, "downloadManagerHelpers").clear()
        ReflectionHelpers.getStaticField<HashSet<*>>(SimpleCache::class.java, "lockedCacheDirs").clear()
    }

    fun stop() {
        endProcess()
        driver.stop()
    }

    suspend fun <T : Any> await(get: suspend () -> T?): T {
        repeat(600) {
            get()?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return get()!!
    }
}
