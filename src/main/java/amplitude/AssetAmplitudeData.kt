/*
 * Pairs asset analytics data with optional UserPreferences (null by default) as one
 * Java-Serializable value.
 */
package amplitude

import app.amplitude.UserPreferences
import app.norvator.tv.norvator.model.asset.AssetAnalyticsData
import java.io.Serializable

data class AssetAmplitudeData(
    val assetAnalyticsData: AssetAnalyticsData,
    val amplitudeParamsInterface: UserPreferences? = null
) : Serializable
