/*
 * Classifies a ButtonModel by comparing its buttonType string with the simple class name of one
 * VodButton variant.
 */
package app.player.overlay

import app.norvator.tv.norvator.model.vod.ButtonModel

fun ButtonModel.isDemoUserButton(): Boolean {
    return this.buttonType == VodButton.DEMO_USER::class.simpleName
}

fun ButtonModel.isExternalAppWithSeriesButton(): Boolean {
    return this.buttonType == VodButton.EXTERNAL_OWNER_SERIES::class.simpleName
}

fun ButtonModel.isWatchButton(): Boolean {
    return this.buttonType == VodButton.WATCH::class.simpleName
}
