/*
 * Supplies the mobile data screen with its quality options and stores the user's choices in
 * AppPreferences. getOptions builds one OptionModel per entry configured in FeatureConfig and
 * marks the entry that findSelectedUsage picks. selectOption and setWifiOnly write the preferences
 * and report to the tracker. Nothing is cached: isWifiOnly and the selection are read from
 * preferences on each call, so a value written here shows up on the next read.
 */
package app.di.flavor

import androidx.lifecycle.ViewModel
import app.cache.AppServiceLocator
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.di2.Translator
import app.norvator.tv.norvator.ds.models.choose_option.OptionModel
import app.norvator.tv.norvator.model.settings.MobileDataUsageTypes
import app.norvator.tv.norvator.model.settings.RestrictionType
import app.tracking.ScreenEventTracker

open class MobileDataViewModel (
    private val flavorConstants: FeatureConfig,
    private val sharedPrefs: AppPreferences,
    val translator: Translator): ViewModel() {

    val isWifiOnly get() = sharedPrefs.isBlockStreamViaCellular()

    // Stored quality first, then the best quality, then the last entry.
    private fun findSelectedUsage(restrictionList: List<MobileDataUsageTypes>): MobileDataUsageTypes? {
        val selectedQuality = sharedPrefs.getMobileDataRestriction()
        // Example: given LOW, AVERAGE and BEST entries and a stored value that matches none of
        // them, BEST is chosen; with no BEST entry the last entry wins; an empty list yields null.
        return restrictionList.find { it.value == selectedQuality }
            ?: restrictionList.find { it.type == RestrictionType.BEST }
            ?: restrictionList.lastOrNull()
    }

    fun getOptions(): List<OptionModel> {

        val restrictionList = flavorConstants.mobileDataUsageList

        val optionList = arrayListOf<OptionModel>()

        val foundSelectedUsage = findSelectedUsage(restrictionList)

        // Options keep the configured order. Marking compares values, so every entry that shares
        // the selected value is marked actual.
        restrictionList.forEach {
            when (it.type) {
                RestrictionType.LOW -> optionList.add(
                    OptionModel.OptionLow(it.value, foundSelectedUsage?.value == it.value)
                )
                RestrictionType.AVERAGE -> optionList.add(
                    OptionModel.OptionAverage(it.value, foundSelectedUsage?.value == it.value)
                )
                RestrictionType.BETTER -> optionList.add(
                    OptionModel.OptionBetter(it.value, foundSelectedUsage?.value == it.value)
                )
                RestrictionType.BEST -> optionList.add(
                    OptionModel.OptionBest(it.value, foundSelectedUsage?.value == it.value)
                )
            }
        }

        return optionList
    }

    fun selectOption(type: OptionModel) {
        // The preference is written before the stop event is sent.
        sharedPrefs.setMobileDataRestriction(type.quality)


        tracker.eventStop()

    }

    /**
     * Read again from AppServiceLocator on every access. It is open, so a subclass can return
     * another tracker.
     */
    open val tracker: ScreenEventTracker get() = AppServiceLocator.appSettings

    fun setWifiOnly(enabled: Boolean) {
        // The event is sent before the preference is written.
        tracker.eventCellularBlock(enabled)

        sharedPrefs.setBlockStreamViaCellular(enabled)
    }
}
