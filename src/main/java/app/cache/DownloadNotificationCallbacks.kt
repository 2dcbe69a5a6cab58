/*
 * Implements the download callbacks. It builds notification text and the intent opened on tap,
 * reports added and removed downloads to the app settings object, and answers network questions.
 * Text comes from the translator, connectivity from the network monitor, and the Wi-Fi-only
 * setting from preferences. The class keeps no state beyond the collaborators passed in.
 */
package app.cache

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.di2.Translator
import app.di3.DrawableIds
import app.remote.DeepLinkBuilder
import app.config.AppPreferences
import app.navbar.ApiResultMapper
import app.network.NetworkConnectivityMonitor
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.tvapi.Result
import app.userdata.DownloadCallbacks
import com.google.gson.Gson
import tv.norvator.download_to_go.exoplayer.model.currentEpisodeTitle
import tv.norvator.download_to_go.exoplayer.model.seriesTitle
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload

class DownloadNotificationCallbacks(
    private val translator: Translator,
    private val networkReceiver: NetworkConnectivityMonitor,
    private val notificationDeepLinkHelper: DeepLinkBuilder,
    private val sharedPrefs: AppPreferences
) : DownloadCallbacks {

    /**
     * Looked up on each call rather than stored, so it returns whatever the service locator holds
     * at that moment.
     */
    private fun downloadManager() = AppServiceLocator.appSettings

    override fun getNotificationId(): Int = DrawableIds.notificationIcon

    /**
     * The deep-link URI carries the download ID. The request code is always 0, so the intent data
     * is what keeps the intents for different downloads apart. FLAG_ONE_SHOT lets each one be sent
     * only once.
     */
    override fun createPendingIntent(context: Context, downloadID: String): PendingIntent {
        val intent = Intent(context, SplashActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.data = notificationDeepLinkHelper.downloadUri(downloadID)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            addFlagClearTop(PendingIntent.FLAG_ONE_SHOT)
        )
    }

    override fun getDownloadChannel() =
        translator.translateArgs("sg.ui.error.something.wrong")

    /**
     * Genres are sent as a JSON string, or as null when the asset has none.
     */
    override fun onDownloadAdded(download: OfflineDownload) {
        downloadManager().eventAssetMetadata(
            download.assetDaoData.currentEpisodeTitle(),
            download.assetDaoData.seriesTitle(), download.assetDaoData.genres?.let {
                Gson().toJson(it)
            })
    }

    override fun onDownloadRemoved(download: OfflineDownload) {
        downloadManager().eventDownloadError(
            download.assetDaoData.currentEpisodeTitle(),
            download.assetDaoData.seriesTitle()
        )
    }

    override fun buildNotificationText(downloadTitle: String): String {
        return translator.translateArgs("sg.ui.download.apns", downloadTitle)
    }

    override fun isConnected(): Boolean = networkReceiver.isConnected

    /**
     * True only when the Wi-Fi-only setting is off and the connection is mobile. Turning
     * Wi-Fi-only on, or being on Wi-Fi, gives false.
     */
    override fun isDownloading(): Boolean =
        !sharedPrefs.downloadOnWifiOnly &&
                networkReceiver.queryConnectionType() == ConnectionType.MOBILE

    override fun <T> toErrorResult(throwable: Throwable): Result<T> {
        return ApiResultMapper.instance.toErrorResult(throwable)
    }
}
