/*
 * Reports each AppMessageEvent to the view model's analytics as a page error. Each report pairs
 * the activity's current page id with the event's status code and label.
 */
package app.norvator.tv.norvator.tvapi.details

import app.norvator.tv.norvator.model.common.AppMessageEvent
import app.deeplink.getCurrentPageId
import kotlinx.coroutines.flow.FlowCollector

internal class MessageEventEmitter(
    private val activity: TvApiDetailsActivity,
) : FlowCollector<AppMessageEvent> {
    override suspend fun emit(value: AppMessageEvent) {
        activity.viewModel.analytics.eventPageError(
            activity.getCurrentPageId(),
            value.statusCode,
            value.label,
        )
    }
}
