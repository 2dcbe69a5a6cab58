package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/** POST devices: the ids of the devices to remove from the account. */
data class DeviceUpdateRequest(@SerializedName("remove") val remove: List<String>)
