/*
 * Bridges a MediaRouter and a CastViewRepository's LiveData to a single CastCallback listener and
 * the CastPlayer mirror handler. The init block subscribes to the repository's streams with
 * observeForever, so these subscriptions are not tied to any lifecycle. Route selection runs
 * connectDevice, route unselection and player errors become onDisconnect, id changes become
 * onIdSelected, and device list updates try a one-time restore of routes that are already
 * connected. The id "0" stands for no selected device; disconnect resets to it and clears the
 * selected device.
 */
package app.cast2

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.mediarouter.media.MediaRouter
import app.deeplink.setIfChanged
import app.norvator.tv.norvator.ExApplication
import cast.CastPlayer

class CastController(private val repository: CastViewRepository, private val router: MediaRouter) {
    val selectedId = repository.selectedId
    private val mirrorHandler: CastPlayer = ExApplication.component.provideCastPlayer()
    private val castState = repository.castState
    private val selectedDevice = repository.selectedCastDevice
    val castDevices: LiveData<List<CastDeviceItem<MediaRouter.RouteInfo>>> = repository.castDevices
    /**
     * Only one listener at a time; setCallback replaces it, and null silences all forwarding.
     */
    private var callback: CastCallback? = null

    /**
     * Calls onDisconnect without an id, so the listener receives the default null id.
     */
    private val onCastErrorRunnable = Runnable { callback?.onDisconnect() }

    init {
        mirrorHandler.setCastErrorRunnable(onCastErrorRunnable)

        selectedId.observeForever(CastObserver { id -> callback?.onIdSelected(id) })
        castDevices.observeForever(CastObserver { devices -> onDevicesUpdated(devices) })
        repository.routeUnselectedCallback.observeForever(CastObserver { info -> callback?.onDisconnect(info.id) })
        repository.routeSelectedCallback.observeForever(CastObserver { info -> connectDevice(info) })
        repository.selectedCastDevice.observeForever(CastObserver { castDevice -> onDeviceSelected(castDevice) })
    }

    /**
     * Unselects the router's current route unless it is already the default route, giving the
     * disconnected reason.
     */
    private fun unselectDefaultRoute() {
        if (router.selectedRoute != router.defaultRoute) {
            router.unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED)
        }
    }

    private fun connectDevice(chromecastDevice: MediaRouter.RouteInfo) {
        selectedId.value = chromecastDevice.id
        selectedDevice.value = CastDeviceItem(chromecastDevice, chromecastDevice.name, CastDeviceItem.DeviceType.CHROMECAST)
        mirrorHandler.markConnected()
        callback?.onConnected()
    }

    private fun onDevicesUpdated(devices: List<CastDeviceItem<MediaRouter.RouteInfo>>) {
        reconnectDevices(devices)
    }

    private fun reconnectDevices(chromecasts: List<CastDeviceItem<MediaRouter.RouteInfo>>) {
        // isRestoreHandled is a one-shot flag shared with onDeviceSelected, so whichever of the
        // two runs first consumes it and the other does nothing.
        if (!(repository.isRestoreHandled)) {
            repository.isRestoreHandled = true
            for (device in chromecasts) {
                // Each device whose route reports connected and is castable is selected and
                // connected; with two such devices, the later one overwrites the selected id and
                // device.
                if (device.id.isConnected() && repository.isRouteCastable(device.id)) {
                    selectRoute(device.id)
                    connectDevice(device.id)
                }
            }
        }
    }


    fun selectRoute(routeInfo: MediaRouter.RouteInfo) {
        // Skips when the id is already selected, so repeated clicks don't reselect the route; the
        // id is stored before the router call.
        if (selectedId.value != routeInfo.getId()) {
            selectedId.value = routeInfo.getId()
            router.selectRoute(routeInfo)
        }
    }

    fun stopDiscovery() {
        repository.persistAccessibilityHelper()
    }

    fun onDeviceSelected(castDevice: CastDeviceItem<*>?) {
        if (!(repository.isRestoreHandled)) {
            repository.isRestoreHandled = true
            if (castDevice == null) {
                // With no restored device, the selection is reset to "0", meaning none.
                selectedId.value = "0"
                selectedDevice.value = null
            }
        }
    }


    fun setCallback(callback: CastCallback?) {
        this.callback = callback
    }

    fun setActiveScan(performActiveScan: Boolean) {
        repository.restartScan(performActiveScan)
    }

    /**
     * Passing isFreshStart as true skips stopDiscovery; the popup passes true when nothing was
     * selected before a new connection.
     */
    fun disconnect(isFreshStart: Boolean = false) {
        unselectDefaultRoute()
        mirrorHandler.disconnect()
        selectedDevice.setValue(null)
        selectedId.setIfChanged("0")
        if (!isFreshStart) {
            stopDiscovery()
        }
    }

    interface CastCallback {
        fun onIdSelected(id: String)

        fun onDisconnect(id: String? = null)
        fun onConnected()
    }

    private class CastObserver<T>(private val function: (T) -> Unit) : Observer<T> {

        override fun onChanged(value: T) {
            function.invoke(value)
        }
    }
}
