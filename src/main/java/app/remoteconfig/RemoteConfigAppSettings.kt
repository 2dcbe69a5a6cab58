package app.remoteconfig

import app.config.AppSettings
import app.norvator.tv.norvator.model.UserInfoModel
import app.norvator.tv.norvator.model.settings.PGRRatingOverlayType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * AppSettings read from Firebase Remote Config at each call, so fetched values take effect
 * without rebuilding this object.
 */
class RemoteConfigAppSettings(private val remoteConfig: FirebaseRemoteConfig) : AppSettings {

    override var userInfo: UserInfoModel? = null

    /** An unknown or empty value falls back to STARTUP. */
    override val ratingOverlayType: PGRRatingOverlayType
        get() = PGRRatingOverlayType.values()
            .firstOrNull { it.name.equals(remoteConfig.getString(KEY_RATING_OVERLAY_TYPE), ignoreCase = true) }
            ?: PGRRatingOverlayType.STARTUP

    override fun isPresentationEnabled(): Boolean = remoteConfig.getBoolean(KEY_PRESENTATION_ENABLED)

    override fun isPlayerErrorModalEnabled(): Boolean = remoteConfig.getBoolean(KEY_PLAYER_ERROR_MODAL_ENABLED)

    override fun isActionIconHidden(): Boolean = remoteConfig.getBoolean(KEY_ACTION_ICON_HIDDEN)

    private companion object {
        const val KEY_RATING_OVERLAY_TYPE = "rating_overlay_type"
        const val KEY_PRESENTATION_ENABLED = "presentation_enabled"
        const val KEY_PLAYER_ERROR_MODAL_ENABLED = "player_error_modal_enabled"
        const val KEY_ACTION_ICON_HIDDEN = "action_icon_hidden"
    }
}
