package app.cache

import android.net.ConnectivityManager
import app.media.tracks2.AudioCodecType
import app.network.NetworkConnectivityMonitor
import app.playback.DrmInfoHelper
import app.session2.SmartLibManager
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.player.PlayerCapabilities
import app.norvator.tv.norvator.model.player.PlayerInfo
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest

class PlayerMediaParametersFactory(
    private val connectivityManager: ConnectivityManager,
    private val smartLibManager: SmartLibManager
) : MediaParametersFactory {

    /**
     * continueFrom is passed through unchanged, and null is allowed.
     */
    override fun getMediaParametersRequest(continueFrom: String?): MediaParametersRequest {
        // cloudPinSupport reflects whether smartLibManager is initialized at the moment of this
        // call, while fingerprint and provisioning support are always reported.
        val playerInfo = PlayerInfo(
            libName = DrmInfoHelper.libraryName,
            libVersion = DrmInfoHelper.libraryVersion,
            capabilities = PlayerCapabilities(
                streamingProtocol = DrmInfoHelper.streamingProtocols,
                drmScheme = DrmInfoHelper.drmSchemes,
                cloudPinSupport = smartLibManager.isInitialized,
                fingerPrintSupport = true,
                drmSystem = DrmInfoHelper.drmSystems,
                hdcp = DrmInfoHelper.hdcpLevel,
                maxHdcp = DrmInfoHelper.maxHdcpLevel,
                validCodecs = AudioCodecType.defaultCodec(),
                provisioningSupport = true,
            )
        )

        // The network type is read fresh for each request, so it matches the connection at build
        // time.
        return MediaParametersRequest(
            playerInfo,
            NetworkConnectivityMonitor.getNetworkInfo(connectivityManager).type,
            continueFrom
        )
    }
}
