/*
 * Builds the JSON object describing a cast playback request. It gathers the asset id, the token,
 * restart, trailer and pause flags, the member id, device and cast models, the stop marker,
 * language and accessibility preferences, session parameters and the environment. Optional values
 * are omitted rather than written as null or false. Any JSONException from building the object is
 * rethrown wrapped in a RuntimeException. getAssetId chooses between channel and asset by stream
 * type, and buildCastParams also uses it for the asset field.
 */
package mirror

import android.util.Log
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.cast.getCastingSessionParameters
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import org.json.JSONException
import org.json.JSONObject

object MirrorDataFactory {
    private const val MIRROR_TOKEN_KEY = "mirrorToken"
    private const val ASSET_KEY = "assetId"
    private const val MODEL_KEY = "modelName"
    private const val START_TIME_KEY = "startTime"
    private const val SHOULD_PAUSE_KEY = "shouldPause"
    private const val RESTART_KEY = "isRestart"
    private const val TRAILER_KEY = "isTrailer"
    private const val MEMBER_KEY = "memberID"
    private const val RESTART_CHANNEL_ASSET_KEY = "restartChannelAssetId"
    private const val STOP_MARKER_KEY = "stopMarker"
    private const val LANGUAGE = "preferredLanguage"
    private const val IS_HEARING_IMPAIRED_ENABLED = "isHearingImpairedEnabled"
    private const val IS_AUDIO_DESCRIPTION_ENABLED = "isAudioDescriptionEnabled"
    private const val ACCESSIBILITY_HINTS = "accessibilityHints"
    private const val PREFERRED_SUBTITLES = "preferredSubtitlesLanguage"
    private const val PREFERRED_AUDIO = "preferredAudioLanguage"
    private const val CHROMECAST_MODEL_KEY = "chromecastModel"
    private const val ENVIRONMENT = "environment"
    private const val SESSION_PARAMS = "sessionParameters"

    /**
     * Resolved once, from the application component, when this object is first accessed.
     */
    private val userDataProvider: UserDataProvider = ExApplication.component.userDataProvider()

    /**
     * @param shouldPause flags the stream to start paused; for a restart without [pausePosition]
     *                    it also sets the start time to the current time
     */
    fun buildCastParams(asset: CastAsset,
                        mirrorToken: String,
                        stopMaker: ShortStopMarker?,
                        castModelName: String,
                        language: String,
                        shouldPause: Boolean,
                        pausePosition: Long?,
                        preferredSubtitles: String?,
                        preferredAudio: String?,
                        isAudioDescriptionsEnabled: Boolean,
                        isCaptionsEnabled: Boolean
    ): JSONObject = try {

        JSONObject().apply {
            put(ASSET_KEY, getAssetId(asset))
            put(MIRROR_TOKEN_KEY, mirrorToken)

            // Restart fields are written only when the stream type is RESTART and the wrapped
            // asset is a PastAsset.
            if (asset.streamType == StreamType.RESTART && asset.asset is PastAsset) {
                put(RESTART_KEY, true)
                put(
                    START_TIME_KEY, pausePosition ?: when {
                        shouldPause -> now
                        else -> (asset.asset as? PastAsset)?.startTime
                    }
                )
                // The channel id is added only when the cast asset has a channel.
                asset.channel?.let { put(RESTART_CHANNEL_ASSET_KEY, it.id) }
            }

            with(ExApplication) {
                // The member id is sent only for a logged-in user.
                if (dependencies.getAppPreferences().isLoggedIn()) {
                    put(MEMBER_KEY, dependencies.getAppPreferences().getMemberId())
                }
            }

            if (asset.streamType == StreamType.TRAILER) {
                put(TRAILER_KEY, true)
            }

            // The pause flag is present only when true; receivers see no key rather than false.
            if (shouldPause) {
                put(SHOULD_PAUSE_KEY, true)
            }

            put("playlist", asset.playlistParam)
            put(CHROMECAST_MODEL_KEY, castModelName)
            put(MODEL_KEY, userDataProvider.deviceModel)

            // A marker with position 0 or below is treated like no marker, so a marker at 0 is not
            // sent.
            if (stopMaker != null && stopMaker.takeIf { it.position > 0 } != null) {
                put(STOP_MARKER_KEY, stopMaker.position)
            }

            // Null subtitle or audio preferences leave their keys out entirely.
            preferredSubtitles?.let { put(PREFERRED_SUBTITLES, it) }
            preferredAudio?.let { put(PREFERRED_AUDIO, it) }

            // Both accessibility flags are always sent, nested in their own object. The captions
            // setting is stored under the hearing-impaired key.
            val accessibilityHints = JSONObject()
            accessibilityHints.put(IS_HEARING_IMPAIRED_ENABLED, isCaptionsEnabled)
            accessibilityHints.put(IS_AUDIO_DESCRIPTION_ENABLED, isAudioDescriptionsEnabled)

            put(ACCESSIBILITY_HINTS, accessibilityHints)
            // Session parameters are filled by an extension on a fresh, empty JSONObject.
            put(SESSION_PARAMS, JSONObject().getCastingSessionParameters(userDataProvider))
            put(LANGUAGE, language)
            put(ENVIRONMENT, ExApplication.dependencies.getAppPreferences().sessionEnvironment)
        }

    } catch (e: JSONException) {
        // Callers receive an unchecked exception carrying the JSONException as its cause.
        throw RuntimeException(e)
    }

    fun getAssetId(asset: CastAsset): String {
        // Live TV identifies the stream by its channel, while every other type, including a null
        // stream type, uses the inner asset.
        val assetId = when (asset.streamType) {
            StreamType.LIVE_TV -> asset.channel
            else -> asset.asset
        }

        // The class name and type are computed only for the debug log.
        val className = when (assetId) {
            is ShortChannel -> "ShortChannel"
            else -> "ShortAsset"
        }
        // A null stream type is logged as an empty string.
        val type = asset.streamType?.name ?: ""
        Log.d("MirrorDataFactory", "playUrl: $className type: $type")

        // Returns an empty string when the chosen channel or asset is null.
        return assetId?.id.orEmpty()
    }
}
