/*
 * Fills one device row with the name, a type icon, a last-activity timestamp and a trash icon
 * whose click asks the adapter callback to remove that entry. The constructor flag decides whether
 * the icon and the subtitle are shown at all. The companion holds the two shared date formats and
 * the reference time used to choose between them.
 */
package devices

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.DeviceType
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import app.resources2.DrawableIds
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import app.di3.ViewIds
import tv.norvator.norvator_components.FontImageView
import util.isAnyOf
import app.ui.support.setTextOrHide

internal class DeviceViewHolder(itemView: View, private val isInfoScreen: Boolean) :
    RecyclerView.ViewHolder(itemView) {

    private val title = itemView.findViewById<TextView>(ViewIds.title)
    private val deviceImage = itemView.findViewById<ImageView>(ViewIds.deviceImage)
    private val subtitle = itemView.findViewById<TextView>(ViewIds.subtitle)
    private val trashIcon = itemView.findViewById<FontImageView>(ViewIds.trashIcon)

    fun bind(deviceEntry: DeviceEntry, callback: DeviceAdapter.Callback, currentDeviceId: String?) {
        title.text = deviceEntry.name
        deviceImage.isVisible = isInfoScreen
        deviceImage.setImageResource(deviceEntry.getDeviceIcon())

        val lastActivity = deviceEntry.lastActivity

        // A missing lastActivity maps to 0, which the next expression turns into an empty
        // subtitle.
        val lastActivityMs = if (lastActivity != null) lastActivity.timeInMillis() else 0L
        subtitle.setTextOrHide(
            if (lastActivityMs == 0L) ""
            else if (DateTime(lastActivityMs).year() == now.year()) lastUsedDateFormat.print(lastActivityMs)
            else lastUsedDateFormatYear.print(lastActivityMs)
        )
        // This runs after setTextOrHide, so the subtitle's final visibility follows isInfoScreen
        // alone.
        subtitle.isVisible = isInfoScreen
        trashIcon.contentDescription =
            callback.strings.translateArgs("sg.ui.tooltip.connected_devices.remove", deviceEntry.name)
        // The trash icon is hidden for entries that are not removable and for the entry whose id
        // matches currentDeviceId.
        trashIcon.isVisible = deviceEntry.removable && deviceEntry.id != currentDeviceId
        // The listener is set again on every bind, so a recycled row always acts on the entry it
        // currently shows.
        trashIcon.setOnClickListener { onTrashClick(callback, deviceEntry, it) }
    }

    private fun onTrashClick(callback: DeviceAdapter.Callback, entry: DeviceEntry, v: View) {
        callback.onRemoveRequested(entry)
    }

    companion object {
        private val lastUsedDateFormatYear = DateTimeFormat.forPattern("dd MMM YYYY HH:mm")
        private val lastUsedDateFormat = DateTimeFormat.forPattern("dd MMM HH:mm")
        /**
         * This is captured once, when the companion is first used, so the year comparison uses
         * that moment and not the bind time.
         */
        private val now = DateTime.now()

        private fun DeviceEntry.getDeviceIcon(): Int = when {
            deviceType.isAnyOf(DeviceType.AndroidPhone, DeviceType.iPhone) -> DrawableIds.icPhone
            deviceType.isAnyOf(DeviceType.AndroidTablet, DeviceType.iPad) -> DrawableIds.icTablet
            else -> DrawableIds.icOtherDevice
        }
    }
}
