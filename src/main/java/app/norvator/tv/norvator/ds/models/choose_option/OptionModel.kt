/*
 * A closed set of mobile-data usage choices, one subclass per RestrictionType from BEST to LOW.
 */
package app.norvator.tv.norvator.ds.models.choose_option

import app.norvator.tv.norvator.model.settings.RestrictionType

/**
 * Each subclass fixes the type and the title and desc keys, while the caller supplies quality and
 * actual. actual is mutable, so the selected option can change without building new objects.
 */
sealed class OptionModel(
    val type: RestrictionType,
    val quality: Int,
    val title: String,
    val desc: String,
    var actual: Boolean
) {
    class OptionBest(quality: Int, actual: Boolean): OptionModel(type = RestrictionType.BEST, quality = quality, title = "sg.ui.mobiledata.usage.best.title", desc = "sg.ui.mobiledata.usage.best.desc", actual = actual)
    class OptionBetter(quality: Int, actual: Boolean): OptionModel(type = RestrictionType.BETTER, quality = quality, title = "sg.ui.mobiledata.usage.better.title", desc = "sg.ui.mobiledata.usage.better.desc", actual = actual)
    class OptionAverage(quality: Int, actual: Boolean): OptionModel(type = RestrictionType.AVERAGE, quality = quality, title = "sg.ui.mobiledata.usage.average.title", desc = "sg.ui.mobiledata.usage.average.desc", actual = actual)
    class OptionLow(quality: Int, actual: Boolean): OptionModel(type = RestrictionType.LOW, quality = quality, title = "sg.ui.mobiledata.usage.low.title", desc = "sg.ui.mobiledata.usage.low.desc", actual = actual)
}
