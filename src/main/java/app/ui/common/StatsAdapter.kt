/*
 * Builds a label-to-value list of playback diagnostics for a RecyclerView and keeps it in step
 * with its properties. Each public stat is a delegated property whose setter stores the value and
 * calls update. update rebuilds the rows through createItems and dispatches a DiffUtil result to
 * the adapter. A shared Variant, loaded from shared preferences, decides whether anything is shown
 * and whether the advanced-only rows are included. Callers attach a RecyclerView before values can
 * render, and detach clears the stats and stops further rebuilding.
 */
package app.ui.common

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.playback.DrmInfoHelper
import app.norvator.tv.norvator.ExApplication
import app.ui.list.Updatable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StatsAdapter : RecyclerView.Adapter<ChannelSizeProvider>(), Updatable {

    /**
     * Variant lives in the companion, so one value is shared by every StatsAdapter. It is read
     * from the debugVariant preference when the class is first used, and an unknown or missing
     * type yields null.
     */
    companion object VariantCompanion {
        private var variant: Variant? = Variant.fromType(ExApplication.component.provideSharedPrefs().debugVariant)

        /**
         * Changing the variant does not rebuild the list by itself; the new value applies at the
         * next update. Setting null makes later updates return at once, leaving the current rows
         * as they are.
         */
        fun setVariant(variant: Variant?) {
            VariantCompanion.variant = variant
        }
    }

    enum class Variant(val type: String) {
        STANDARD("st"),
        ADVANCED("ad");

        companion object {
            /**
             * Matches by the short type string, e.g. "ad" gives ADVANCED, while null or any string
             * that is not a listed type gives null.
             */
            fun fromType(value: String?): Variant? = values().find { it.type == value }
        }
    }


    /**
     * Non-null only between attach and detach; update rebuilds nothing while it is null.
     */
    private var currentRV: RecyclerView? = null
    /**
     * Current rows as label-to-value pairs, the source for getItemCount and onBindViewHolder;
     * update replaces its contents in place.
     */
    private val items: MutableList<Pair<String, String>> = mutableListOf()


    private val playerName = DrmInfoHelper.getLibraryName()
    private val playerVersion = DrmInfoHelper.getLibraryVersion()
    /**
     * Filled by attach from the display metrics rather than by callers, and not cleared by
     * resetValues.
     */
    private var screenResolution: String? by ScreenResolutionDelegate(null)

    var manifestUrl: String? by ManifestUrlDelegate(null)

    var drmLicenseUrl: String? by DrmLicenseUrlDelegate(null)

    var httpError: String? by HttpErrorDelegate(null)

    var playerError: String? by PlayerErrorDelegate(null)

    var currentBitrate: String? by CurrentBitrateDelegate(null)

    var resolution: String? by ResolutionDelegate(null)

    var averageDownloadBitrate: String? by AverageDownloadBitrateDelegate(null)

    /**
     * Non-null and reset to "0" instead of null, so under ADVANCED its row is always present.
     */
    var numberOfStalls: String by NumberOfStallsDelegate("0")

    var totalBufferingTime: String? by TotalBufferingTimeDelegate(null)

    var playRequestTime: String? by PlayRequestTimeDelegate(null)

    var sourceLoadTime: String? by SourceLoadTimeDelegate(null)

    var initialBufferTime: String? by InitialBufferTimeDelegate(null)

    /**
     * Tells whether the shared variant was resolved; without one, update never produces rows.
     */
    fun hasVariant() = StatsAdapter.variant != null

    override fun onBindViewHolder(holder: ChannelSizeProvider, position: Int) {
        // getOrNull passes null for a position outside the list instead of throwing.
        holder.bindDebugInfo(items.getOrNull(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelSizeProvider {
        return ChannelSizeProvider(parent)
    }

    override fun getItemCount(): Int = items.size

    override fun update() {
        if (variant == null) return
        currentRV ?: return

        val newItems = createItems()

        // Changes are only dispatched while the list is not laying out; the items are replaced either way.
        currentRV?.let { rv ->
            if (!rv.isComputingLayout) {
                // The callback holds the same list object that is cleared below, so calculateDiff
                // must finish before the items are replaced; it runs synchronously here, so the
                // order holds.
                ItemsDiffCallback(items, newItems).let { callback ->
                    DiffUtil.calculateDiff(callback).dispatchUpdatesTo(this@StatsAdapter)
                }
            }
        }

        // Replacing the contents rather than the reference keeps items the same list that
        // getItemCount and the next diff read.
        items.apply {
            clear()
            addAll(newItems)
        }
    }

    /**
     * Row order is fixed: player name and version always come first, and each nullable stat adds a
     * row only when set. The DRM, screen, download, stall and timing rows appear only under
     * ADVANCED. For example, STANDARD with manifestUrl and resolution set yields four rows: Player
     * name, Player version, Manifest Url, Resolution.
     */
    private fun createItems(): List<Pair<String, String>> {
        val items = mutableListOf<Pair<String, String>>()

        items += "Player name" to playerName
        items += "Player version" to playerVersion

        manifestUrl?.let {
            items += "Manifest Url" to it
        }

        drmLicenseUrl?.let {
            // Turns the value into null unless the variant is ADVANCED, so the next let skips the
            // row; the same pattern recurs below.
            if (variant == Variant.ADVANCED) it else null
        }?.let {
            items += "DRM License Url" to it
        }

        httpError?.let {
            items += "HTTP Error" to it
        }

        playerError?.let {
            items += "Player Error" to it
        }

        currentBitrate?.let {
            items += "Current Bitrate" to it
        }

        resolution?.let {
            items += "Resolution" to it
        }

        screenResolution?.let {
            if (variant == Variant.ADVANCED) it else null
        }?.let {
            items += "Screen Resolution" to it
        }

        averageDownloadBitrate?.let {
            if (variant == Variant.ADVANCED) it else null
        }?.let {
            items += "Average Download Bitrate" to it
        }

        // numberOfStalls is never null, so only the variant decides this row.
        numberOfStalls.let {
            if (variant == Variant.ADVANCED) it else null
        }?.let {
            items += "Number Of Stalls" to it
        }

        totalBufferingTime?.let {
            if (variant == Variant.ADVANCED) it else null
        }?.let {
            items += "Total Buffering Time" to it
        }

        playRequestTime?.let {
            if (variant == Variant.ADVANCED) it else null
        }?.let {
            items += "Play Request Time" to it
        }

        sourceLoadTime?.let {
            if (variant == Variant.ADVANCED) it else null
        }?.let {
            items += "Source Load Time" to it
        }

        initialBufferTime?.let {
            if (variant == Variant.ADVANCED) it else null
        }?.let {
            items += "Initial Buffer Time" to it
        }

        return items
    }


    fun attach(recyclerView: RecyclerView) {
        // Assigned first so that an update triggered by setting screenResolution finds the list
        // attached.
        currentRV = recyclerView
        val context = recyclerView.context
        val resources = context?.resources
        // Formats width then height in pixels, e.g. a 1920 by 1080 display gives "1920 x 1080".
        val dm = resources?.displayMetrics
        (::screenResolution).setIfNotNull(
            if (context == null || resources == null || dm == null) null else {
                "${dm.widthPixels} x ${dm.heightPixels}"
            }
        )
    }

    /**
     * Each assignment goes through a delegate setter, so while attached this runs update once per
     * property, twelve rebuilds and diffs in a row. screenResolution keeps its value.
     */
    fun resetValues() {
        manifestUrl = null
        drmLicenseUrl = null
        httpError = null
        playerError = null
        currentBitrate = null
        resolution = null
        averageDownloadBitrate = null
        numberOfStalls = "0"
        totalBufferingTime = null
        playRequestTime = null
        sourceLoadTime = null
        initialBufferTime = null
    }

    fun detach() {
        // Reset runs before currentRV is cleared so the attached list still receives the emptied
        // rows. Afterwards setters store values without rebuilding.
        resetValues()
        currentRV = null
    }

    /**
     * Compares rows by whole pair equality, so a label whose value changes counts as one removal
     * and one insertion rather than a change.
     */
    class ItemsDiffCallback(
        private val oldItems: List<Pair<String, String>>,
        private val newItems: List<Pair<String, String>>
    ) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldItems.getOrNull(oldItemPosition)
            val new = newItems.getOrNull(newItemPosition)

            return old == new
        }

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        /**
         * Delegating to areItemsTheSame means any two rows judged the same are also unchanged, so
         * no row is ever reported as changed.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = areItemsTheSame(oldItemPosition, newItemPosition)
    }

    // Each delegate stores its value and refreshes the owner whenever it is set.
    private class ScreenResolutionDelegate(private var value: String?) : ReadWriteProperty<Updatable, String?> {

        override fun getValue(thisRef: Updatable, property: KProperty<*>): String? = value

        /**
         * The value is stored before update because createItems reads it back through getValue.
         * update is called even when the new value equals the old one.
         */
        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: String?) {
            this.value = value
            thisRef.update()
        }
    }

    private class ManifestUrlDelegate(private var value: String?) : ReadWriteProperty<Updatable, String?> {

        override fun getValue(thisRef: Updatable, property: KProperty<*>): String? = value

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: String?) {
            this.value = value
            thisRef.update()
        }
    }

    private class DrmLicenseUrlDelegate(private var value: String?) : ReadWriteProperty<Updatable, String?> {

        override fun getValue(thisRef: Updatable, property: KProperty<*>): String? = value

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: String?) {
            this.value = value
            thisRef.update()
        }
    }

    private class HttpErrorDelegate(private var value: String?) : ReadWriteProperty<Updatable, String?> {

        override fun getValue(thisRef: Updatable, property: KProperty<*>): String? = value

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: String?) {
            this.value = value
            thisRef.update()
        }
    }

    private class PlayerErrorDelegate(private var value: String?) : ReadWriteProperty<Updatable, String?> {

        override fun getValue(thisRef: Updatable, property: KProperty<*>): String? = value

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: String?) {
            this.value = value
            thisRef.update()
        }
    }

    private class CurrentBitrateDelegate(private var value: String?) : ReadWriteProperty<Updatable, String?> {

        override fun getValue(thisRef: Updatable, property: KProperty<*>): String? = value

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: String?) {
            this.value = value
            thisRef.update()
        }
    }

    private class ResolutionDelegate(private var value: String?) : ReadWriteProperty<Updatable, String?> {

        override fun getValue(thisRef: Updatable, property: KProperty<*>): String? = value

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: String?) {
            this.value = value
            thisRef.update()
        }
    }

    private class AverageDownloadBitrateDelegate(private var value: String?) : ReadWriteProperty<Updatable, String?> {

        override fun getValue(thisRef: Updatable, property: KProperty<*>): String? = value

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: String?) {
            this.value = value
            thisRef.update()
        }
    }

    /**
     * Same pattern with a non-null String, so callers cannot clear the stall count with null.
     */
    private class NumberOfStallsDelegate(private var value: String) : ReadWriteProperty<Updatable, String> {

        override fun getValue(thisRef: Updatable, property: KProperty<*>): String = value

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: String) {
            this.value = value
            thisRef.update()
        }
    }

    private class TotalBufferingTimeDelegate(private var value: String?) : ReadWriteProperty<Updatable, String?> {

        override fun getValue(thisRef: Updatable, property: KProperty<*>): String? = value

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: String?) {
            this.value = value
            thisRef.update()
        }
    }

    private class PlayRequestTimeDelegate(private var value: String?) : ReadWriteProperty<Updatable, String?> {

        override fun getValue(thisRef: Updatable, property: KProperty<*>): String? = value

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: String?) {
            this.value = value
            thisRef.update()
        }
    }

    private class SourceLoadTimeDelegate(private var value: String?) : ReadWriteProperty<Updatable, String?> {

        override fun getValue(thisRef: Updatable, property: KProperty<*>): String? = value

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: String?) {
            this.value = value
            thisRef.update()
        }
    }

    private class InitialBufferTimeDelegate(private var value: String?) : ReadWriteProperty<Updatable, String?> {

        override fun getValue(thisRef: Updatable, property: KProperty<*>): String? = value

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: String?) {
            // As in every delegate here, thisRef is the owning adapter through its Updatable type.
            // Setting initialBufferTime therefore rebuilds the rows immediately when a list is
            // attached and a variant is set.
            this.value = value
            thisRef.update()
        }
    }
}
