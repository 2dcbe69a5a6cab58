/*
 * Drives a GuideView for one channel's schedule. loadChannel fetches the channel's programs for
 * the selected date's guide range through EpgScheduleLoader, then calls applyPrograms, which picks
 * between the program list and the empty state. refreshPrograms skips the fetch and re-applies
 * whatever the channel already holds. Both show the loading state first and run their work in the
 * injected scope.
 */
package app.di.tvguide

import app.channel.bouquet.EpgScheduleLoader
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.TimeRange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GuidePresenter(
    private val view: GuideView,
    private val msqEPGController: EpgScheduleLoader,
    private val scope: CoroutineScope
) {

    fun refreshPrograms(
        channel: BouquetChannelModel,
        timestamp: Long,
        timeRange: TimeRange
    ) {
        view.showLoading()
        scope.launch {
            applyPrograms(channel, timestamp, timeRange)
        }
    }

    fun applyPrograms(
        channel: BouquetChannelModel,
        timestamp: Long,
        timeRange: TimeRange
    ) {
        view.hideLoading()
        // A missing map entry and an empty list both count as no programs, so either one leads to
        // showEmpty.
        if (channel.programs[timeRange]?.isNotEmpty() == true) {
            view.showPrograms(channel, timestamp)
            view.showContent()
        } else {
            view.showEmpty()
        }
    }

    fun loadChannel(
        channel: BouquetChannelModel,
        selectedDate: Long,
        timestamp: Long
    ) {
        view.showLoading()
        view.showContent()
        scope.launch {
            val timeRange = TimeRange.tvGuideRange(selectedDate)
            msqEPGController.fetchSchedules(listOf(channel), timeRange = timeRange)
            applyPrograms(channel, timestamp, timeRange)
        }
    }

}
