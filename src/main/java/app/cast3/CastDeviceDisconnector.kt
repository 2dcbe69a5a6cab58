package app.cast3

import app.cast.CastDeviceControl
import app.cast2.CastController

/**
 * Fulfils CastDeviceControl by passing disconnect straight to the wrapped CastController.
 */
class CastDeviceDisconnector(private val castDeviceController: CastController) : CastDeviceControl {
    override fun disconnect() {
        castDeviceController.disconnect()
    }
}
