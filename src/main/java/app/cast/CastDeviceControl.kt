package app.cast

/**
 * Ends casting to the selected device; the app module provides it through CastDeviceDisconnector.
 */
interface CastDeviceControl {
    fun disconnect()
}
