/*
 * Feeds a list of device entries into a RecyclerView and inflates one device item row per entry.
 * Each row is bound by DeviceViewHolder, which gets the callback and the current device id so it
 * can label and wire its remove action.
 */
package devices

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.di2.Translator
import res.LayoutIds
import app.ui.support.inflateLayout

internal class DeviceAdapter(
    var model: List<DeviceEntry>,
    private val callback: Callback,
    private val currentDeviceId: String?,
    private val isInfoScreen: Boolean = false
) : RecyclerView.Adapter<DeviceViewHolder>() {
    interface Callback {
        val strings: Translator
        fun onRemoveRequested(device: DeviceEntry)
    }

    /**
     * model is replaced from outside, and nothing here notifies the adapter, so whoever assigns a
     * new list must notify it.
     */
    override fun getItemCount() = model.size
    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) =
        holder.bind(model[position], callback, currentDeviceId)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DeviceViewHolder(parent.inflateLayout(LayoutIds.deviceItem), isInfoScreen)
}
