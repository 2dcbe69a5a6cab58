/*
 * Forwards every MutableStateFlow member to the wrapped flow holding a string paired with a
 * DownloadState.
 */
package app.userdata

import kotlin.Pair
import kotlinx.coroutines.flow.MutableStateFlow
import tv.norvator.download_to_go.exoplayer.model.DownloadState

class PairFlowDelegate(
    flow: MutableStateFlow<Pair<String, DownloadState>>
) : MutableStateFlow<Pair<String, DownloadState>> by flow
