package app.cast3

import app.cast2.CastDeviceController
import app.session.CastController

/**
 * Fulfils CastController by passing disconnect straight to the wrapped CastDeviceController.
 */
class CastDeviceDisconnector(private val castDeviceController: CastDeviceController) : CastController {
    override fun disconnect() {
        castDeviceController.disconnect()
    }
}
