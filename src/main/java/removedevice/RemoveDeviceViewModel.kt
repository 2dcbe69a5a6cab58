/*
 * Holds the device list for the removal screen and forwards the sign-out action.
 * requestDeviceRemoval sorts the model's list on the injected dispatcher and emits it into a
 * replay-1 shared flow, so a collector that subscribes later still gets the latest list.
 * Translation calls are delegated to the supplied Translator.
 */
package removedevice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.norvator.tv.norvator.ds.models.logged_device.ULoggedDevice
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi_login.device.RemoveDeviceModel
import app.cache.AppServiceLocator
import java.util.Collections
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.di2.Translator

class RemoveDeviceViewModel(
  private val dispatcher: CoroutineDispatcher,
  translator: Translator,
) : ViewModel(), Translator by translator {

  /**
   * This is a getter, so the service locator is read on each call rather than once.
   */
  private val remoteActions get() = AppServiceLocator.flavorComponents
  private val _devices: MutableSharedFlow<List<DeviceEntry>> = MutableSharedFlow(replay = 1)

  val devices: Flow<List<DeviceEntry>> = _devices

  fun requestDeviceRemoval(model: RemoveDeviceModel) {
    viewModelScope.launch(dispatcher) {
      val devices = model.devices

      // The sort happens in place, so the model's own list is reordered and must be mutable.
      Collections.sort(devices, ULoggedDevice.sortByLastActivity)
      _devices.emit(devices)
    }
  }

  fun signOutDevice() {
    remoteActions.eventSessionStart()
  }

}
