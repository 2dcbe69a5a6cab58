/*
 * Flattens a list of cast routes into RecyclerView rows: one translated section title, then one
 * row per device, or no rows at all when the list is empty. setDevices copies the input, rebuilds
 * the rows and refreshes the whole list. Binding hands each holder its row and the shared
 * listener, which supplies click handling and the selected id.
 */
package app.cast2

import android.view.ViewGroup
import androidx.mediarouter.media.MediaRouter
import androidx.recyclerview.widget.RecyclerView
import app.di2.Translator
import app.di3.ViewIds2
import app.norvator.tv.norvator.ExApplication
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.support.inflateLayout

class DeviceListAdapter : RecyclerView.Adapter<BaseHolder<*, DeviceListAdapter.DeviceListListener>>() {
    interface DeviceListListener {
        fun onDeviceClicked(chromecastDevice: CastDeviceItem<MediaRouter.RouteInfo>)
        val selectedId: String
    }

    private val translator: Translator = ExApplication.component.translations()
    /**
     * These are the rows the RecyclerView shows, rebuilt from chromecastDevices on every update.
     */
    private val data: MutableList<DiffItem<Any?>> = ArrayList()
    private val chromecastDevices: MutableList<CastDeviceItem<MediaRouter.RouteInfo>> = ArrayList()
    private var callback: DeviceListListener? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    fun update() {
        data.clear()
        // The title appears only when there is at least one device, so two devices give three
        // rows.
        if (chromecastDevices.isNotEmpty()) {
            data.add(DiffItem(TYPE_TITLE, translator.translateArgs("sg.ui.castmenu.google.cast.section"), 1))
        }
        for (device in chromecastDevices) {
            data.add(DiffItem(TYPE_DEVICE, device, device.name.hashCode()))
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseHolder<*, DeviceListListener>, position: Int) {
        // Rows stay unbound while no listener is set, for example after the popup's release.
        callback?.let {
            @Suppress("UNCHECKED_CAST")
            (holder as BaseHolder<DiffItem<Any?>, DeviceListListener>).bind(data[position], it)
        }
    }

    /**
     * Only the two types that update produces are accepted; any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<*, DeviceListListener> {
        return when (viewType) {
            TYPE_TITLE -> TitleViewHolder(parent.inflateLayout(ViewIds2.castMenuTitleItem))
            TYPE_DEVICE -> MediaRouteViewHolder(parent.inflateLayout(ViewIds2.castMenuDeviceItem))
            else -> throw IllegalArgumentException("Received unsupported viewType: $viewType")
        }
    }

    fun setCallback(callback: DeviceListListener?) {
        this.callback = callback
    }

    fun setDevices(data: List<CastDeviceItem<MediaRouter.RouteInfo>>) {
        chromecastDevices.clear()
        chromecastDevices.addAll(data)
        update()
    }

    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_DEVICE = 2
    }
}
