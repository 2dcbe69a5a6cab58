/*
 * Factory methods that build the Zenvoto objects and wire them together. provideZenvotoConfig
 * creates the credentials provider, and provideBadgeFlow creates the badge flow.
 * provideZenvotoHelper takes both of these and returns a ZenvotoHelper as ZenvotoPushApi.
 * provideZenvotoApi then exposes that object through the narrower ZenvotoApi, which works because
 * ZenvotoPushApi extends ZenvotoApi.
 */
package app.zenvoto

import app.config.AppPreferences
import app.inapp.InAppAction
import app.inapp.InAppCampaignManager
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.consumable.Consumable
import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class ZenvotoModule {

    /**
     * The same object serves as both ZenvotoApi and ZenvotoPushApi.
     */
    fun provideZenvotoApi(
        zenvotoHelper: ZenvotoPushApi
    ): ZenvotoApi {
        return zenvotoHelper
    }

    fun provideZenvotoConfig(
        fieldId: Int,
        appId: String
    ): ZenvotoConfig {
        return ZenvotoConfig(fieldId = fieldId, applicationId = appId)
    }

    fun provideZenvotoHelper(
        application: Application,
        zenvotoEventFlow: MutableStateFlow<Consumable<InAppAction?>>,
        zenvotoEventBuilder: InAppCampaignManager,
        sharedPref: AppPreferences,
        badgeEvent: MutableStateFlow<Int>,
        scope: CoroutineScope,
        zenvotoCredentialsProviderImpl: ZenvotoConfig,
        loginEvent: MutableStateFlow<String>,
    ): ZenvotoPushApi {
        // The Application must be an ExApplication, or the cast throws ClassCastException; the
        // config is passed on as the helper's credentials provider.
        return ZenvotoHelper(
            application as ExApplication,
            zenvotoEventFlow,
            zenvotoEventBuilder,
            sharedPref,
            badgeEvent,
            scope,
            zenvotoCredentialsProviderImpl,
            loginEvent
        )
    }

    /**
     * Starts at 0 until ZenvotoHelper.onForeground writes the inbox's unread count into it.
     */
    fun provideBadgeFlow(): MutableStateFlow<Int> {
        return MutableStateFlow(0)
    }
}
