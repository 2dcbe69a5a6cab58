/*
 * View model that fetches one asset by id through TvApiService and passes its other four
 * constructor dependencies on to SessionViewModel.
 */
package app.livetv

import app.config.AppPreferences
import app.devices.repository.TvApiService
import app.di.prefs.MemberSelector
import app.di2.PermissionChecker
import app.di2.Translator
import app.navbar.SessionViewModel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data

class AssetFetcher(
        private val transaction: TvApiService,
        removedMemberUseCase: MemberSelector,
        translator: Translator,
        permissionManager: PermissionChecker,
        sharedPrefs: AppPreferences
) : SessionViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs) {

    /**
     * Suspends on getAsset and returns the response's data, which can be null.
     */
    suspend fun fetchAsset(id: String): ShortAsset? = transaction.getAsset(id).data
}
