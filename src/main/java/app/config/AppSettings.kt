package app.config

import app.norvator.tv.norvator.model.UserInfoModel
import app.norvator.tv.norvator.model.settings.PGRRatingOverlayType

/**
 * Settings of the app that come from remote configuration (see AppModule.provideRemoteConfig),
 * together with the user info the sign-in stores for them.
 */
interface AppSettings {
    var userInfo: UserInfoModel?
    val ratingOverlayType: PGRRatingOverlayType
    fun isPresentationEnabled(): Boolean
    fun isPlayerErrorModalEnabled(): Boolean
    /** Hides the action icon on live TV cards. */
    fun isActionIconHidden(): Boolean
}
