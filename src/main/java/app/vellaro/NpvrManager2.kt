package app.vellaro

import android.content.Intent
import app.config.AppPreferences
import app.config.IntentEmitter
import app.config2.FeatureConfig

object NpvrManager2 {

    /** Posts a request to refresh NPVR. */
    @JvmStatic
    fun refreshNpvr(broadcastIntentMap: IntentEmitter) {
        val intentAction = "app.norvator.tv.norvator.npvr.NpvrManager.RefreshNpvr"
        broadcastIntentMap.intentLiveData(intentAction).postValue(Intent())
    }

    /**
     * Priority: persisted preference if available → first available variant → NONE.
     */
    fun resolvePvrVariant(sharedPrefs: AppPreferences): PvrVariant {
        val persisted = sharedPrefs.getSelectedPvrVariant()
        val fromToken = sharedPrefs.pvrVariants

        // With no variants available, any persisted choice is ignored.
        if (fromToken.isEmpty()) return PvrVariant.NONE
        // A persisted variant missing from the current list falls back to the first one. For
        // example, persisted NONE with [NPVR] gives NPVR.
        return persisted?.takeIf { it in fromToken } ?: fromToken[0]
    }

    /** True when the flavor supports PVR and the resolved variant is NPVR. */
    fun isPvrEnabled(flavorConstants: FeatureConfig, sharedPrefs: AppPreferences): Boolean {
        // Short-circuits, so preferences are not read when the flavor has PVR off.
        return flavorConstants.pvr && resolvePvrVariant(sharedPrefs) == PvrVariant.NPVR
    }
}
