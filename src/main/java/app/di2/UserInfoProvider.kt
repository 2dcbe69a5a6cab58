package app.di2

import app.channel.bouquet.EntitlementsRepository
import app.config.AppPreferences
import app.norvator.tv.norvator.model.UserInfoModel

/**
 * Provides [UserInfoModel] flow by combining entitlements and user ID from preferences.
 */
class UserInfoProvider(
    entitlementsController: EntitlementsRepository,
    sharedPrefs: AppPreferences
) {

    /**
     * Kotlin lazy builds the combined flow once, on first access, and every later reader shares
     * it.
     */
    val userInfo: J6.h_2<UserInfoModel> by lazy {
        createUserInfoFlow(entitlementsController, sharedPrefs)
    }

    private fun createUserInfoFlow(
        entitlementsController: EntitlementsRepository,
        sharedPrefs: AppPreferences
    ): J6.h_2<UserInfoModel> {
        // A null entitlements value gives null products and offers while still passing the user
        // ID.
        return J6.j_2.m(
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

    private fun getUserIdFromPrefs(prefs: AppPreferences): String? = prefs.getUserId()
}
