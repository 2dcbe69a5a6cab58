/*
 * Gson type token carrying the full AssetCuePoints type for decoding.
 */
package app.config

import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import com.google.gson.reflect.TypeToken

class AssetCuePointsType : TypeToken<AssetCuePoints?>()
