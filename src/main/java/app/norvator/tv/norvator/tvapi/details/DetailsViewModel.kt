package app.norvator.tv.norvator.tvapi.details

import android.app.Activity

import androidx.lifecycle.viewModelScope

import app.cache.DialogHelper
import app.cache.PermissionEvent
import app.config.seriesAssetId
import app.deeplink.openNotificationSettings
import extensions.findPrimaryName
import app.navbar.SessionViewModel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.VodAsset

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class DetailsViewModel : SessionViewModel() {


    private suspend fun reminderCoroutine(activity: Activity) {
        val text = translations.translate("sg.ui.action.reminder")
        val flow = DialogHelper.reminderConsentData()
        // request consent
        val consent = DialogHelper.showConsentDialog(activity, text, flow)
        // if user consented to reminders, open the system notification settings:
        if (consent == PermissionEvent.AllowEvent)
            openNotificationSettings(activity)
    }


    private suspend fun assetSetupCoroutine(asset: ShortAsset) {
        //if user selected Epg, Pvr or Channel
        if (asset is RaldaLio
            || asset is ShortPvr
            || asset is ShortChannel
        ) {
            // These two launches run concurrently and are not awaited, so refreshAndPublishState
            // below may run before either finishes.
            viewModelScope.launch { initializeState() }
            viewModelScope.launch { refreshEpgOrChannel() }
        }
        //unless user selected Pvr or SeriesPvr
        if (!(asset is ShortPvr
            || asset is ShortSeriesPvr)
        ) {
            refreshAndPublishState()
            clearEpisodeState()
        }
    }



    private suspend fun CoroutineScope.programLoadCoroutine(asset: ShortAsset)
    {
        val vod = asset is VodAsset
        val seriesId = asset.seriesAssetId()

        // load episode:
        val episodes: List<*>? = seriesId?.let {
            getEpisodeRowsManager().loadRows(getEpisodeCollection(), it, asset.findPrimaryName(), vod, back = true)
        }

        // Rows are cleared when the asset has no series id or when loadRows returns null.
        episodes ?: getEpisodeRowsManager().clearRows()

        // load related:
        getRelatedRowsManager().loadRows(getRelatedCollection(), asset.id, asset.findPrimaryName(), vod, star = true)
        // This refresh is started in the caller's scope and not awaited, so it may finish after
        // this function returns.
        async { refreshEpgOrChannel() }
    }


}
