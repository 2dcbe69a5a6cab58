/*
 * Builds a media parameters request from three things: a snapshot of player capabilities, the
 * current connection type and an optional resume point. The capability values come from the DRM
 * info helper and the codec lookup at call time. Each call therefore reflects the device and
 * library state at that moment.
 */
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
     * cdnCallbacks uses the same initialization check as smartLib, so both flags match unless
     * initialization changes between the two reads.
     */
    override fun getMediaParametersRequest(continueFrom: String?): MediaParametersRequest {
        // smartLib reflects whether smartLibManager is initialized at the moment of this call,
        // while embedded subtitles are always reported.
        val playerInfo = PlayerInfo(
            libName = DrmInfoHelper.getLibraryName(),
            libVersion = DrmInfoHelper.getLibraryVersion(),
            capabilities = PlayerCapabilities(
                mediaTypes = DrmInfoHelper.getStreamingProtocols(),
                drmSystems = DrmInfoHelper.getDrmSchemes(),
                smartLib = smartLibManager.isInitialized(),
                embeddedSubtitles = true,
                drmSystemsWithInfo = DrmInfoHelper.getDrmSystems(),
                hdcpLevel = DrmInfoHelper.getHdcpLevel(),
                maxHdcpLevel = DrmInfoHelper.getMaxHdcpLevel(),
                audioQualities = AudioCodecType.findCodecNames(),
                cdnCallbacks = smartLibManager.isInitialized(),
            )
        )

        // continueFrom is passed through unchanged, null included. The connection type is read
        // from the injected ConnectivityManager at call time.
        return MediaParametersRequest(
            playerInfo,
            NetworkConnectivityMonitor.getConnectionType(connectivityManager).type,
            continueFrom
        )
    }
}
