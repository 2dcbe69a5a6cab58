/*
 * Gson maps an access object that holds a single nullable age into this class.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

data class AssetGroupAccessResponse(
    @SerializedName("age") val age:Int?
)
