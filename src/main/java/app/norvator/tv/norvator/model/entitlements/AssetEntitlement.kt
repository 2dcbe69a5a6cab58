package app.norvator.tv.norvator.model.entitlements

import app.norvator.tv.norvator.model.tvapi.isTvApiDateRangeValid
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An asset the user rented: its id and the period (TV API times) the rental lasts. */
data class AssetEntitlement(
    @SerializedName("id") val id: String,
    @SerializedName("startTime") val startTime: String?,
    @SerializedName("endTime") val endTime: String?
) : Serializable {

    /** True while now lies in the rental period. */
    fun isAssetValid(): Boolean = isTvApiDateRangeValid(startTime?.let { timeInMillis(it) }, endTime?.let { timeInMillis(it) })
}
