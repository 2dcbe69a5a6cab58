package app.tvguide.slotmachine

import android.view.View

/**
 * Keeps the view model's reference line at the timeline's vertical centre, in the guide's
 * coordinates, whenever the timeline is laid out; the programme rows and the scroll time stamp
 * are measured against it.
 */
internal class TimelineLayoutListener(
    private val viewModel: ChannelListViewModel,
    private val guideView: TvGuideView
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val position = (top + bottom) / 2
        if (viewModel.referenceLinePosition != position) {
            viewModel.referenceLinePosition = position
            guideView.refreshAdapter()
        }
    }
}
