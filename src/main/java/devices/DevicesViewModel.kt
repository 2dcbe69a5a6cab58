/*
 * Holds the connected-devices list and a progress flag as LiveData, and loads the list from
 * DeviceRepository as soon as it is created. Both the initial load and each removal end in
 * postSortedDevices, which orders the list by last activity and then clears the progress flag.
 */
package devices

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.norvator.tv.norvator.ds.models.logged_device.ULoggedDevice
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.cache.AppServiceLocator
import app.config.AppPreferences
import kotlinx.coroutines.launch
import app.devices.repository.DeviceRepository
import app.tracking.EventTracker
import java.util.Collections
import io.reactivex.disposables.CompositeDisposable

internal class DevicesViewModel(
    private val devicesListTransaction: DeviceRepository,
    private val sharedPrefs: AppPreferences,
) : ViewModel() {

    private val _progress = MutableLiveData<Boolean>()
    val progress: LiveData<Boolean> = _progress
    private val _model = MutableLiveData<List<DeviceEntry>>()
    val model: LiveData<List<DeviceEntry>> = _model
    private val compositeDisposable = CompositeDisposable()

    private val analytics: EventTracker
        get() = AppServiceLocator.flavorConstants


    init {
        loadDevices()
    }

    private fun loadDevices() {
        _progress.postValue(true)
        viewModelScope.launch {
            // A null result is published as an empty list, so observers still receive a list and
            // progress is cleared.
            val result = (devicesListTransaction.getDevices()).get() ?: emptyList()
            postSortedDevices(result)
        }
    }

    // Sorts the list in place before publishing it
    private fun postSortedDevices(results: List<DeviceEntry>) {
        Collections.sort(results, ULoggedDevice.sortByLastActivity)

        // postValue accepts calls from any thread and delivers the value on the main thread.
        _model.postValue(results)
        _progress.postValue(false)
    }

    fun removeDevice(device: DeviceEntry) {
        _progress.postValue(true)

        analytics.eventSessionStart()

        val currentDeviceEntry = sharedPrefs.getSelectedBox()
        // The stored selection is cleared before the repository call, so it is gone even if the
        // removal later fails.
        if (currentDeviceEntry?.id == device.id)
            sharedPrefs.setSelectedBox(null)

        viewModelScope.launch {
            // The list returned here replaces the published one.
            val results = devicesListTransaction.removeDevice(device)
            postSortedDevices(results)
        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
