/*
 * Screen contract the guide presenter uses to switch between loading, content and empty states.
 */
package app.di.tvguide

import app.norvator.tv.norvator.model.channel.BouquetChannelModel

interface GuideView {
    fun showLoading()
    fun hideLoading()
    fun showPrograms(programs: BouquetChannelModel, initialTimestamp: Long)
    fun showContent()
    fun showEmpty()
}
