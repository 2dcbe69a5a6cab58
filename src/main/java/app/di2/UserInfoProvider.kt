/*
 * Once both sources have emitted, the user info flow emits a fresh model each time either the
 * entitlements flow or the preference-derived user id emits. Nothing runs until the flow is
 * collected.
 */
package app.di2

import app.channel.bouquet.EntitlementsRepository
import app.config.AppPreferences
import app.norvator.tv.norvator.model.UserInfoModel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.Flow

/**
 * Provides [UserInfoModel] flow by combining entitlements and user ID from preferences.
 */
class UserInfoProvider(
    entitlementsController: EntitlementsRepository,
    sharedPrefs: AppPreferences
) {

    /**
     * by lazy builds the combined flow on first access and returns that same Flow object
     * afterwards.
     */
    val userInfo: Flow<UserInfoModel> by lazy {
        createUserInfoFlow(entitlementsController, sharedPrefs)
    }

    private fun createUserInfoFlow(
        entitlementsController: EntitlementsRepository,
        sharedPrefs: AppPreferences
    ): Flow<UserInfoModel> {
        // Null entitlements yield null products and offers rather than skipping the emission.
        return combine(
            entitlementsController.entitlementsFlow,
            sharedPrefs.subscribe { getUserIdFromPrefs(this) }
        ) { entitlements, userId ->
            UserInfoModel(
                entitlements?.products,
                entitlements?.offers,
                userId
            )
        }
    }

    /**
     * The user id is read from communityName.
     */
    private fun getUserIdFromPrefs(prefs: AppPreferences): String? = prefs.communityName
}
