package connection

import app.norvator.tv.norvator.model.common.ConnectionType

/**
 * Implementers receive the new type on a change, and one call to register when the app starts
 * listening.
 */
interface ConnectionListener {
    fun onConnectionTypeChanged(connectionType: ConnectionType)

    fun register()
}
