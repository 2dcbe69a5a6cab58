/*
 * Forwards every MutableSharedFlow member to the wrapped flow of download event data, under its
 * own class type.
 */
package app.userdata

import kotlinx.coroutines.flow.MutableSharedFlow
import tv.norvator.download_to_go.exoplayer.model.DownloadEventData

class DownloadStateFlowDelegate(
  flow: MutableSharedFlow<DownloadEventData>
) : MutableSharedFlow<DownloadEventData> by flow
