/*
 * Shows a download-quality chooser with minimum, medium and maximum options and reports the choice
 * through QualityCallback. bindQualityOptions is the entry point: it reads the stored bitrates and
 * remembered quality from AppPreferences, and it may pass the remembered quality straight to the
 * callback without showing anything. Otherwise it fills in texts, toggles rows for the settings or
 * download context and wires click listeners that go through handleQualitySelected. The wifi-only
 * check is applied on both paths. Both paths write back the shared preferences for remembered
 * quality, "don't ask" and wifi-only, so the view is also a settings editor.
 */
package app.norvator.tv.norvator.tvapi.details.view

import app.config.AppPreferences
import app.network.NetworkConnectivityMonitor
import app.di2.Translator
import res.LayoutIds
import app.di3.ViewIds
import app.cache.AppServiceLocator
import app.cache.DialogHelper
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.tracking.EventTracker
import app.tracking.ScreenEventTracker
import app.ui.support.findViewAndSetRole
import accessibility.AccessibilityRole
import android.content.Context
import android.net.ConnectivityManager
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import javax.inject.Inject
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.norvator_components.FontImageView

class DownloadQualityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Filled by ExApplication.component.inject in init. Because they are lateinit, nothing may
     * read them before that call.
     */
    @Inject lateinit var translator: Translator
    @Inject lateinit var sharedPrefs: AppPreferences
    @Inject lateinit var connectivityManager: ConnectivityManager

    interface QualityCallback {
        fun onQualitySelected(asset: ShortAsset?, quality: DownloadQuality)
        fun onQualityFailed(asset: ShortAsset?, quality: DownloadQuality, state: DownloadState)
    }

    /**
     * Getters re-read AppServiceLocator on each access rather than caching a tracker.
     */
    private val amplitudeAnalytics: EventTracker
        get() = AppServiceLocator.flavorConstants

    private val analytics: ScreenEventTracker
        get() = AppServiceLocator.appSettings

    private var ll_minimum_quality: ConstraintLayout? = null
    private var ll_medium_quality: ConstraintLayout? = null
    private var ll_max_quality: ConstraintLayout? = null
    private var ll_dont_ask: ConstraintLayout? = null

    private var quality_cellular_block_desc: TextView? = null
    private var cellular_checkbox: ConstraintLayout? = null
    private var dont_ask_devider: View? = null
    private var dont_ask_checkbox: ConstraintLayout? = null
    private var quality_choice_desc: TextView? = null

    /**
     * Assigned only in bindQualityOptions, so it stays null until that runs and
     * handleQualitySelected then skips the "don't ask" update.
     */
    private var dontAskSwitch: SwitchCompat? = null

    init {
        // Inflation must come before bindQualityViews, whose findViewById lookups would otherwise
        // return null for every row.
        inflate(context, LayoutIds.view_download_quality, this)
        ExApplication.component.inject(this)
        bindQualityViews()
    }

    // Bitrates, when given, are sorted ascending: minimum, medium, maximum.
    private fun qualityFromType(bitrates: List<Int>?, type: String?): DownloadQuality? {
        // Bitrates is null unless exactly three values were stored, so the fixed defaults apply
        // then. Example: stored [2400000, 800000, 1600000] sorts to [800000, 1600000, 2400000],
        // and "medium" gives 1600000. An unrecognized or null type yields null, which callers
        // treat as "ask each time".
        return when (type) {
            "minimum" -> DownloadQuality.MinimumQuality(bitrates?.get(0) ?: 1_200_000)
            "medium" -> DownloadQuality.MediumQuality(bitrates?.get(1) ?: 1_800_000)
            "maximum" -> DownloadQuality.MaximumQuality(bitrates?.get(2) ?: 2_400_000)
            else -> null
        }
    }

    private fun bindQualityViews() {
        ll_minimum_quality = findViewAndSetRole(ViewIds.ll_minimum_quality, AccessibilityRole.RADIO)
        ll_medium_quality  = findViewAndSetRole(ViewIds.ll_medium_quality, AccessibilityRole.RADIO)
        ll_max_quality     = findViewAndSetRole(ViewIds.ll_max_quality, AccessibilityRole.RADIO)
        ll_dont_ask        = findViewAndSetRole(ViewIds.ll_dont_ask, AccessibilityRole.RADIO)

        quality_cellular_block_desc = findViewById(ViewIds.quality_cellular_block_desc)
        cellular_checkbox = findViewById(ViewIds.cellular_checkbox)
        dont_ask_devider = findViewById(ViewIds.dont_ask_devider)
        dont_ask_checkbox = findViewById(ViewIds.dont_ask_checkbox)
        quality_choice_desc = findViewById(ViewIds.quality_choice_desc)
    }

    /**
     * True only when the user restricted downloads to wifi and the current connection is mobile.
     * Other connection types never block.
     */
    private fun isDownloadBlockedOnMobile(): Boolean {
        return sharedPrefs.downloadOnWifiOnly &&
            NetworkConnectivityMonitor.getConnectionType(connectivityManager) == ConnectionType.MOBILE
    }

    private fun handleQualitySelected(
        qualitySelection: DownloadQuality,
        shortAsset: ShortAsset?,
        callback: QualityCallback
    ) {
        // A blocked selection shows the dialog and reports WIFI_ONLY_ERROR without touching any
        // stored preference.
        if (isDownloadBlockedOnMobile()) {
            showCellularWarning()
            callback.onQualityFailed(shortAsset, qualitySelection, DownloadState.WIFI_ONLY_ERROR)
            return
        }

        // The remembered quality is stored only when the switch is on. Otherwise it is cleared, so
        // the next bind finds nothing to auto-select.
        val dontAskChecked = dontAskSwitch?.isChecked
        sharedPrefs.previousSelectedQuality = if (dontAskChecked == true) qualitySelection.type else null

        // Writes and logs only on an actual change, and never when the switch was not bound
        // (null).
        if (sharedPrefs.dontAskForQuality != dontAskChecked && dontAskChecked != null) {
            sharedPrefs.dontAskForQuality = dontAskChecked
            amplitudeAnalytics.eventDownload("details_download_quality_dont_ask")
        }

        callback.onQualitySelected(shortAsset, qualitySelection)
        amplitudeAnalytics.eventDownload("details_download_option", shortAsset, downloadQuality = qualitySelection.type)
    }

    private fun setupCellularCheckbox() {
        cellular_checkbox?.findViewById<SwitchCompat>(ViewIds.checkbox_switch)?.apply {
            // The switch shows "cellular allowed", which is the inverse of the stored wifi-only
            // flag, so both directions negate.
            isChecked = !sharedPrefs.downloadOnWifiOnly
            setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                sharedPrefs.downloadOnWifiOnly = !isChecked
            }
            contentDescription = translator.translateArgs("sg.ui.download.cellular.not_allowed")
        }
    }

    private fun applyQualityTexts() {
        ll_minimum_quality?.findViewById<TextView?>(ViewIds.title)?.text =
            translator.translateArgs("sg.ui.download.quality.minimum")
        ll_medium_quality?.findViewById<TextView?>(ViewIds.title)?.text =
            translator.translateArgs("sg.ui.download.quality.medium")
        ll_max_quality?.findViewById<TextView?>(ViewIds.title)?.text =
            translator.translateArgs("sg.ui.download.quality.maximum")
        ll_dont_ask?.findViewById<TextView?>(ViewIds.title)?.text =
            translator.translateArgs("sg.ui.download.quality.repeat_question")

        ll_minimum_quality?.findViewById<TextView?>(ViewIds.description)?.text =
            translator.translateArgs("sg.ui.download.quality.minimum.desc")
        ll_medium_quality?.findViewById<TextView?>(ViewIds.description)?.text =
            translator.translateArgs("sg.ui.download.quality.medium.desc")
        ll_max_quality?.findViewById<TextView?>(ViewIds.description)?.text =
            translator.translateArgs("sg.ui.download.quality.maximum.desc")
        ll_dont_ask?.findViewById<TextView?>(ViewIds.description)?.text =
            translator.translateArgs("sg.ui.download.quality.repeat_question.desc")

        dont_ask_checkbox?.findViewById<TextView?>(ViewIds.title)?.text =
            translator.translateArgs("sg.ui.download.quality.remember")

        cellular_checkbox?.findViewById<TextView?>(ViewIds.title)?.text =
            translator.translateArgs("sg.ui.download.cellular.not_allowed")

        quality_choice_desc?.text = translator.translateArgs("sg.ui.download.quality.desc")
    }

    private fun showCellularWarning() {
        DialogHelper.showCellularDialog(context)
    }

    /**
     * Returns false when a remembered quality was passed straight to [callback]
     * and the chooser does not need to be shown.
     */
    fun bindQualityOptions(
        pageId: String,
        shortAsset: ShortAsset? = null,
        isFromSettings: Boolean = false,
        callback: QualityCallback
    ): Boolean {
        val bitrates: List<Int>? = sharedPrefs.d2gBitrates.sorted().takeIf { it.size == 3 }
        val selectedQuality = qualityFromType(bitrates, sharedPrefs.previousSelectedQuality)

        // Skipping the chooser needs an asset, a non-settings context, the "don't ask" flag and a
        // recognizable remembered type. Settings always show the full view.
        if (shortAsset != null && !isFromSettings && sharedPrefs.dontAskForQuality && selectedQuality != null) {
            if (isDownloadBlockedOnMobile()) {
                showCellularWarning()
                callback.onQualityFailed(shortAsset, selectedQuality, DownloadState.WIFI_ONLY_ERROR)
                return false
            }
            // Unlike a click, this path sends no download_option analytics event and does not
            // change preferences.
            callback.onQualitySelected(shortAsset, selectedQuality)
            return false
        }

        // This also rewrites previousSelectedQuality and dontAskForQuality from selectedQuality.
        // dontAskSwitch below reads the flag after this rewrite, so an unrecognized stored type
        // turns it off.
        setQualityCheckbox(selectedQuality)
        analytics.eventPageLoaded(pageId)

        applyQualityTexts()

        // Listeners rebuild the quality from the same bitrates captured at bind time, matching
        // qualityFromType's fallbacks.
        ll_minimum_quality?.setOnClickListener {
            handleQualitySelected(
                DownloadQuality.MinimumQuality(bitrates?.get(0) ?: 1_200_000),
                shortAsset, callback
            )
        }

        ll_medium_quality?.setOnClickListener {
            handleQualitySelected(
                DownloadQuality.MediumQuality(bitrates?.get(1) ?: 1_800_000),
                shortAsset, callback
            )
        }

        ll_max_quality?.setOnClickListener {
            handleQualitySelected(
                DownloadQuality.MaximumQuality(bitrates?.get(2) ?: 2_400_000),
                shortAsset, callback
            )
        }

        // Choosing "ask each time" clears the remembered quality and the "don't ask" flag at once,
        // without calling the callback.
        ll_dont_ask?.setOnClickListener {
            setQualityCheckbox(null)
        }

        quality_cellular_block_desc?.apply {
            text = translator.translateArgs("sg.ui.download.cellular.osd.desc")
            // Warns up front in the download context only. Settings rely on the cellular switch
            // instead.
            visibility = if (!isFromSettings && isDownloadBlockedOnMobile()) View.VISIBLE else View.GONE
        }

        // Settings show the "ask each time" row and cellular switch. The download context shows
        // the "remember" switch instead. The two sets are mutually exclusive.
        ll_dont_ask?.visibility = if (isFromSettings) View.VISIBLE else View.GONE
        cellular_checkbox?.visibility = if (isFromSettings) View.VISIBLE else View.GONE
        dont_ask_devider?.visibility = if (isFromSettings) View.VISIBLE else View.GONE
        dont_ask_checkbox?.visibility = if (isFromSettings) View.GONE else View.VISIBLE

        dontAskSwitch = dont_ask_checkbox?.findViewById<SwitchCompat>(ViewIds.checkbox_switch)?.apply {
            isChecked = sharedPrefs.dontAskForQuality
        }

        setupCellularCheckbox()

        return true
    }

    /**
     * Marks exactly one row: the matching quality, or the "ask each time" row for null. A non-null
     * selection also turns on "don't ask", so picking a row here means it will be auto-used later.
     */
    fun setQualityCheckbox(qualitySelection: DownloadQuality?) {
        ll_minimum_quality?.findViewById<FontImageView?>(ViewIds.check_icon)?.visibility =
            if (qualitySelection is DownloadQuality.MinimumQuality) View.VISIBLE else View.INVISIBLE
        ll_medium_quality?.findViewById<FontImageView?>(ViewIds.check_icon)?.visibility =
            if (qualitySelection is DownloadQuality.MediumQuality) View.VISIBLE else View.INVISIBLE
        ll_max_quality?.findViewById<FontImageView?>(ViewIds.check_icon)?.visibility =
            if (qualitySelection is DownloadQuality.MaximumQuality) View.VISIBLE else View.INVISIBLE
        ll_dont_ask?.findViewById<FontImageView?>(ViewIds.check_icon)?.visibility =
            if (qualitySelection == null) View.VISIBLE else View.INVISIBLE

        sharedPrefs.previousSelectedQuality = qualitySelection?.type
        sharedPrefs.dontAskForQuality = qualitySelection != null
    }

    companion object {
        private const val BITRATE_LIST_SIZE = 3
    }
}
