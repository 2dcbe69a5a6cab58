/*
 * Loads recordings data from the NpvrManager and removes recordings through it, posting each
 * result to a LiveData that stays the same across calls. After a removal, the recordings are
 * loaded again, so anyone observing them gets the new usage.
 */
package app.storage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.vellaro.NpvrManager
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import kotlinx.coroutines.launch

class StorageViewModel(private val pvrManager: NpvrManager) : ViewModel() {
    private val recordingsLiveData = MutableLiveData<NpvrRecordings>()
    private val removeRecordingsResultLiveData = MutableLiveData<Unit>()

    /**
     * Each call starts a new load and returns the same LiveData.
     */
    fun loadRecordings(): LiveData<NpvrRecordings> {
        viewModelScope.launch {
            // The manager's recordings are cleared before loading.
            pvrManager.clearRecordings()
            val recordings = pvrManager.loadNpvrRecordings()

            // A null result posts nothing, so observers keep the previous value.
            recordings?.let { recordingsLiveData.postValue(it) }
        }

        return recordingsLiveData
    }

    fun selectPage(pageId: String) {
        pvrManager.setPageId(pageId)
    }

    fun removeRecordings(): LiveData<Unit> {
        viewModelScope.launch {
            pvrManager.deleteRecording()
            removeRecordingsResultLiveData.postValue(Unit)
            // The reload posts to the recordings LiveData that the fragment already observes.
            loadRecordings()
        }
        return removeRecordingsResultLiveData
    }
}
