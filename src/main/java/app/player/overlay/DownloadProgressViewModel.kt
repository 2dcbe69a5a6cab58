/*
 * Relays one download's percentage out of a shared flow of maps from download id to percent,
 * re-emitting it on downloadingPercentage for observers.
 */
package app.player.overlay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.userdata.MapFlowDelegate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class DownloadProgressViewModel(
    downloadProgressEvent: MapFlowDelegate
) : ViewModel() {
    /**
     * With no replay, percentages emitted while nothing is collecting downloadingPercentage are
     * dropped.
     */
    private val _downloadingPercentage = MutableSharedFlow<Int>()
    val downloadingPercentage: Flow<Int> = this._downloadingPercentage
    private var _downloadProgressEvent: Flow<Map<String, Int>> = downloadProgressEvent

    /**
     * Each call starts another collector in viewModelScope, which stops when the ViewModel is
     * cleared. Map updates that lack downloadId emit nothing.
     */
    fun observeDownloadProgress(downloadId: String) {
        this.viewModelScope.launch {
            _downloadProgressEvent.collect {
                it[downloadId]?.let { percentage -> _downloadingPercentage.emit(percentage) }
            }
        }
    }
}
