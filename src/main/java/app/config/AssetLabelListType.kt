/*
 * Type token keeping the AssetLabelResponse element type for Gson decoding.
 */
package app.config

import app.norvator.tv.norvator.model.tvapi.response.AssetLabelResponse
import com.google.gson.reflect.TypeToken

class AssetLabelListType : TypeToken<List<AssetLabelResponse>>()
